/*
 * Shows blood glucose readings as one row per date, with eight slot cells running from beforedawn
 * to beforeSleep. sortHash gives the row order and count, and hash maps each of those date strings
 * to that day's HealthRecord list, where each record's code field picks the cell it goes into. A
 * filled cell shows the value to one decimal, colored by status and tagged with the record's
 * paramLogId. Tapping it hands that id to the onItemClick callback, while empty cells keep the tag
 * "-1" and ignore taps. update swaps in both collections together.
 */
package cn.garrotro.health.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.model.HealthRecord;
import cn.garrotro.health.ui.record.RecordListFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordListAdapter extends BaseAdapter {

    private Context cxt;

    private LayoutInflater inflater;

    /**
     * Keyed by the same date strings listed in sortHash.
     */
    private HashMap<String, ArrayList<HealthRecord>> hash = new HashMap<String, ArrayList<HealthRecord>>();

    private ArrayList<String> sortHash = new ArrayList<String>();

    private RecordListFragment.onItemClick itemClick;

    public RecordListAdapter(Context cxt, RecordListFragment.onItemClick itemClick) {
        this.cxt = cxt;
        inflater = LayoutInflater.from(cxt);
        this.itemClick = itemClick;
    }

    /**
     * Both references are kept as given, not copied. sortHash may be null, giving zero rows, but
     * hash must be non-null whenever sortHash has entries, because getView calls hash.get on it.
     */
    public void update(ArrayList<String> sortHash, HashMap<String, ArrayList<HealthRecord>> hash) {

        this.sortHash = sortHash;
        this.hash = hash;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {

        return sortHash == null ? 0 : sortHash.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public class ViewHolder {
        TextView date;
        TextView beforedawn;
        TextView beforeBreakfast;
        TextView afterBreakfast;
        TextView beforeLunch;
        TextView afterLunch;
        TextView beforeDinner;
        TextView afterDinner;
        TextView beforeSleep;

        /**
         * Runs before each bind because row views are reused; without it, a slot with no reading
         * for this date would keep the value and tag from the date it showed before. The "-1" tag
         * is what onClick rejects.
         */
        public void clearText() {

            date.setText("");
            beforedawn.setText("");
            beforeBreakfast.setText("");
            afterBreakfast.setText("");
            beforeLunch.setText("");
            afterLunch.setText("");
            beforeDinner.setText("");
            afterDinner.setText("");
            beforeSleep.setText("");

            date.setTag("-1");
            beforedawn.setTag("-1");
            beforeBreakfast.setTag("-1");
            afterBreakfast.setTag("-1");
            beforeLunch.setTag("-1");
            afterLunch.setTag("-1");
            beforeDinner.setTag("-1");
            afterDinner.setTag("-1");
            beforeSleep.setTag("-1");

            date.setOnClickListener(onClickListener);
            beforedawn.setOnClickListener(onClickListener);
            beforeBreakfast.setOnClickListener(onClickListener);
            afterBreakfast.setOnClickListener(onClickListener);
            beforeLunch.setOnClickListener(onClickListener);
            afterLunch.setOnClickListener(onClickListener);
            beforeDinner.setOnClickListener(onClickListener);
            afterDinner.setOnClickListener(onClickListener);
            beforeSleep.setOnClickListener(onClickListener);

        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String Id = v.getTag().toString();
            System.out.println(Id);
            // 标签为 "-1" 的空格子不响应点击
            if (!TextUtils.isEmpty(Id) && Id.indexOf("-") < 0) {
                itemClick.onItemClickBack(Id);
            }
        }
    };

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.health_record_item_sugar, null);

            viewHolder = new ViewHolder();

            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.beforedawn = (TextView) convertView.findViewById(R.id.beforedawn);
            viewHolder.beforeBreakfast = (TextView) convertView.findViewById(R.id.beforeBreakfast);
            viewHolder.afterBreakfast = (TextView) convertView.findViewById(R.id.afterBreakfast);
            viewHolder.beforeLunch = (TextView) convertView.findViewById(R.id.beforeLunch);
            viewHolder.afterLunch = (TextView) convertView.findViewById(R.id.afterLunch);
            viewHolder.beforeDinner = (TextView) convertView.findViewById(R.id.beforeDinner);
            viewHolder.afterDinner = (TextView) convertView.findViewById(R.id.afterDinner);
            viewHolder.beforeSleep = (TextView) convertView.findViewById(R.id.beforeSleep);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.clearText();

        viewHolder.date.setText(sortHash.get(index));

        // A date that has no entry in hash, or has an empty list, shows only the date with blank
        // cells.
        ArrayList<HealthRecord> temp = hash.get(sortHash.get(index));

        if (temp == null || temp.size() <= 0) {
            return convertView;

        } else {
            // Codes outside the eight slot names are skipped, and if two records share a code, the
            // later one in the list overwrites the cell.
            for (int i = 0; i < temp.size(); i++) {

                String code = temp.get(i).getCode();

                if ("beforedawn".equals(code)) {

                    setTextColorAndValue(viewHolder.beforedawn, temp.get(i));

                } else if ("beforeBreakfast".equals(code)) {

                    setTextColorAndValue(viewHolder.beforeBreakfast, temp.get(i));

                } else if ("afterBreakfast".equals(code)) {

                    setTextColorAndValue(viewHolder.afterBreakfast, temp.get(i));

                } else if ("beforeLunch".equals(code)) {

                    setTextColorAndValue(viewHolder.beforeLunch, temp.get(i));

                } else if ("afterLunch".equals(code)) {

                    setTextColorAndValue(viewHolder.afterLunch, temp.get(i));

                } else if ("beforeDinner".equals(code)) {

                    setTextColorAndValue(viewHolder.beforeDinner, temp.get(i));

                } else if ("afterDinner".equals(code)) {

                    setTextColorAndValue(viewHolder.afterDinner, temp.get(i));

                } else if ("beforeSleep".equals(code)) {

                    setTextColorAndValue(viewHolder.beforeSleep, temp.get(i));

                }

            }

            return convertView;
        }

    }

    private void setTextColorAndValue(TextView tv, HealthRecord hr) {

        // Status 1 or 2 uses progress_r, 3 uses progress_g, and 4 or 5 uses progress_y; any other
        // status leaves the text color as it was.
        if (hr.getBloodGlucoseStatus() == 1 || hr.getBloodGlucoseStatus() == 2) {
            tv.setTextColor(cxt.getResources().getColor(R.color.progress_r));
        } else if (hr.getBloodGlucoseStatus() == 3) {
            tv.setTextColor(cxt.getResources().getColor(R.color.progress_g));
        } else if (hr.getBloodGlucoseStatus() == 4 || hr.getBloodGlucoseStatus() == 5) {
            tv.setTextColor(cxt.getResources().getColor(R.color.progress_y));
        }
        // This tag is the id that onClick passes to the callback.
        tv.setTag(hr.getParamLogId());
        // value must be numeric text; Double.parseDouble throws NumberFormatException for anything
        // else and NullPointerException for null.
        double d = Double.parseDouble(hr.getValue());
        // Zero gets its own branch because the "###.0" pattern prints it as ".0" with no leading
        // digit.
        if (d != 0.0) {
            // For example, 5.67 becomes "5.7"; values below one lose the leading digit, so 0.5
            // becomes ".5".
            DecimalFormat df = new DecimalFormat("###.0");
            String value = df.format(d);
            tv.setText(value);
        } else {
            tv.setText("0.0");
        }
    }
}
