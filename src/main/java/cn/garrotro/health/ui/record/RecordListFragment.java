/*
 * Shows a user's blood glucose history for a period ending at a given time, either as a grouped
 * list with high, normal and low totals or as eight paged line charts. initView reads the end time
 * and calls setShowTimeType, which derives a start day, highlights the chosen range button and
 * asks DomFactory.loadCurve for the records, with this fragment as listener. onCallBack stores the
 * sorted records and posts the status to a Handler, whose success path runs ListSort. ListSort
 * regroups basedata into hash and either feeds the list adapter or rebuilds the charts through
 * initFragment. Switching view mode reuses the loaded records without a new request.
 */
package cn.garrotro.health.ui.record;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrotro.health.R;
import cn.garrotro.health.achartengine.ChartFactory;
import cn.garrotro.health.achartengine.GraphicalView;
import cn.garrotro.health.achartengine.chart.PointStyle;
import cn.garrotro.health.achartengine.model.XYMultipleSeriesDataset;
import cn.garrotro.health.achartengine.model.XYSeries;
import cn.garrotro.health.achartengine.renderer.BasicStroke;
import cn.garrotro.health.achartengine.renderer.XYMultipleSeriesRenderer;
import cn.garrotro.health.achartengine.renderer.XYSeriesRenderer;
import cn.garrotro.health.config.ConfigDataManager;
import cn.garrotro.health.config.ConfigHttpThreadIdManager;
import cn.garrotro.health.config.ConfigParams;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.dom.DomCallBackListener;
import cn.garrotro.health.dom.DomFactory;
import cn.garrotro.health.model.HealthRecord;
import cn.garrotro.health.model.TimeLongComparator;
import cn.garrotro.health.ui.adapter.RecordListAdapter;
import cn.garrotro.health.ui.base.BaseFragment;
import cn.garrotro.health.ui.base.FragmentMrg;
import cn.garrotro.health.util.TimeUtil;
import cn.garrotro.health.util.Util;
import cn.garrotro.health.widget.PageControlView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/**
 * 血糖数据历史列表/折线图视图
 */
public class RecordListFragment extends BaseFragment implements
		View.OnClickListener, DomCallBackListener, ViewPager.OnPageChangeListener {

	private View rl_listView, rl_tendencyView;
	private PageControlView pageindicator;
	private ViewPager viewpager;
	private ListView listview;
	private View header;

	private TextView tv_h_high, tv_h_low, tv_h_nomal;

	/**
	 * Records from the last successful load, sorted with TimeLongComparator; null before the first
	 * load or when the response carried null.
	 */
	private ArrayList<HealthRecord> basedata;
	/**
	 * startTime is midnight of the derived first day; endTime is the fragment argument, sent
	 * unchanged with every request.
	 */
	private String startTime, endTime;
	/**
	 * Holds the parsed end time minus the range offset, that is, the first day of the window.
	 */
	private Calendar calEnd;
	/**
	 * Text of the first callback argument from a failed request, shown by the Handler's toast.
	 */
	private String errorStr;

	/**
	 * Given to the list adapter; a tapped row's record id opens RecordEditFragment for that
	 * record.
	 */
	private onItemClick itemClick = new onItemClick() {
		@Override
		public void onItemClickBack(String Id) {
			toFragment(RecordEditFragment.newInstance(Id), true);
		}
	};

	/**
	 * endTime is parsed as "yyyy-MM-dd HH:mm:ss"; if it cannot be parsed, both setShowTimeType and
	 * createTendencyView fall back to the current time.
	 */
	public static RecordListFragment newInstance(String endTime) {

		RecordListFragment f = new RecordListFragment();
		Bundle b = new Bundle();
		b.putString("endTime", endTime);
		f.setArguments(b);
		return f;
	}

	public interface onItemClick {
		public void onItemClickBack(String Id);
	}

	private int HISTORY_SHOW_TYPE = 0; // 0:历史列表 1：折线图
	/**
	 * Filled by totalCount during list grouping and reset to zero by every ListSort.
	 */
	private int iHigh = 0, iNomal = 0, iLow = 0;
	/**
	 * The key depends on the mode: record code in chart mode, getHm in list mode with
	 * SHOWTIME_TYPE 0, and getMd in list mode otherwise.
	 */
	private HashMap<String, ArrayList<HealthRecord>> hash = new HashMap<String, ArrayList<HealthRecord>>();
	/**
	 * List-mode keys in first-seen order, so groups follow the sort order of basedata; chart mode
	 * leaves it empty.
	 */
	private ArrayList<String> sortHash = new ArrayList<String>();
	private RecordListAdapter mAdapter = null;

	private TextView tv_type_week, tv_type_month, tv_type_three_month;

	@Override
	public int getViewLayoutId() {
		return R.layout.record_list_fragment;
	}

	PagerTabStrip tabStrip = null;
	/**
	 * Chart page to show; onPageSelected keeps it so that rebuilding the charts returns to the
	 * same page.
	 */
	private int pageIndex = 0;
	/**
	 * Range selector: 1 goes 5 days back, 2 goes 25 days, 3 goes 70 days, and 0 applies no offset.
	 * The first load uses 1.
	 */
	private int SHOWTIME_TYPE = 1;

	@Override
	public void initView() {

		rl_listView = (View) this.findViewById(R.id.rl_listView);
		rl_tendencyView = (View) this.findViewById(R.id.rl_tendencyView);
		pageindicator = (PageControlView) this.findViewById(R.id.pageindicator);
		// Eight dots, one for each chart page that initFragment builds.
		pageindicator.init(8, R.drawable.tendencypoit1, R.drawable.tendencypoit3);
		pageindicator.generatePageControl(pageIndex);

		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		tabStrip = (PagerTabStrip) this.findViewById(R.id.tabstrip);
		listview = (ListView) this.findViewById(R.id.listview_record);

		// The header is added before setAdapter, which older ListView versions require.
		setListViewHeader();
		mAdapter = new RecordListAdapter(getActivity(), itemClick);
		listview.setAdapter(mAdapter);

		tv_h_high = (TextView) this.findViewById(R.id.tv_h_high);
		tv_h_nomal = (TextView) this.findViewById(R.id.tv_h_nomal);
		tv_h_low = (TextView) this.findViewById(R.id.tv_h_low);

		findViewById(R.id.btn_title_back).setOnClickListener(this);
		findViewById(R.id.tv_history_class).setOnClickListener(this);
		findViewById(R.id.tv_type_week).setOnClickListener(this);
		findViewById(R.id.tv_type_month).setOnClickListener(this);
		findViewById(R.id.tv_type_three_month).setOnClickListener(this);

		tv_type_week = (TextView) this.findViewById(R.id.tv_type_week);
		tv_type_month = (TextView) this.findViewById(R.id.tv_type_month);
		tv_type_three_month = (TextView) this
				.findViewById(R.id.tv_type_three_month);

		// Shows "00次" for all three totals until data arrives.
		setTotalCount();

		endTime = getArguments().getString("endTime");
		setShowTimeType(SHOWTIME_TYPE, endTime);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * 用户操作回调
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_back:
			FragmentMrg.toBack(this);
			break;
		case R.id.btn_title_menu:
			break;
		case R.id.tv_history_class:
			setShowType();
			break;
		case R.id.tv_type_week:
			// Each range button sends a new request with the same end time.
			setShowTimeType(1, endTime);
			break;
		case R.id.tv_type_month:
			setShowTimeType(2, endTime);
			break;
		case R.id.tv_type_three_month:
			setShowTimeType(3, endTime);
			break;
		default:
			break;
		}
	}

	/**
	 * Flips between list and chart and calls ListSort to regroup the records already held for the
	 * new mode.
	 */
	private void setShowType() {
		if (HISTORY_SHOW_TYPE == 0) {
			HISTORY_SHOW_TYPE = 1;
			((View) this.findViewById(R.id.tv_history_class_01))
					.setVisibility(View.GONE);
			((View) this.findViewById(R.id.tv_history_class_02))
					.setVisibility(View.VISIBLE);
			rl_listView.setVisibility(View.GONE);
			rl_tendencyView.setVisibility(View.VISIBLE);

		} else if (HISTORY_SHOW_TYPE == 1) {
			HISTORY_SHOW_TYPE = 0;
			((View) this.findViewById(R.id.tv_history_class_01))
					.setVisibility(View.VISIBLE);
			((View) this.findViewById(R.id.tv_history_class_02))
					.setVisibility(View.GONE);
			rl_listView.setVisibility(View.VISIBLE);
			rl_tendencyView.setVisibility(View.GONE);
		}

		ListSort();
	}

	/**
	 * Builds one chart per index 0–7 of ConfigParams.SUGAR_TIME_CODE from the groups keyed by
	 * record code. A code with no records yields null data and so the default Y range. A new
	 * adapter is set on each call, replacing the old pages.
	 */
	private void initFragment() {
		tabStrip.setDrawFullUnderline(false);
		tabStrip.setBackgroundColor(this.getResources().getColor(R.color.white));
		tabStrip.setTabIndicatorColor(this.getResources().getColor(R.color.white));
		tabStrip.setTextColor(this.getResources().getColor(R.color.tv_black_3));
		tabStrip.setTextSpacing(Util.Dip2Px(getActivity(), 200));

		viewContainer.clear();
		for (int i = 0; i < 8; i++) {
			viewContainer.add(createTendencyView(i,
					hash.get(ConfigParams.SUGAR_TIME_CODE[i]), i));
		}

		// Each page is the stored GraphicalView itself, so instantiateItem returns that view and
		// isViewFromObject compares by identity.
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return viewContainer.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				((ViewPager) container).removeView((View) viewContainer
						.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(((View) viewContainer
						.get(position)));

				return viewContainer.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return ConfigParams.SUGAR_TIME_STR1[position];
			}

		});

		viewpager.setCurrentItem(pageIndex);
		viewpager.setOnPageChangeListener(this);
	}

	private void setTotalCount() {
		// %02d pads single digits, so a count of 7 shows as "07次".
		tv_h_high.setText(String.format("%02d次", iHigh));
		tv_h_nomal.setText(String.format("%02d次", iNomal));
		tv_h_low.setText(String.format("%02d次", iLow));
	}

	/**
	 * Inflates the header only once; later calls remove it before adding it again so it is not
	 * duplicated.
	 */
	private void setListViewHeader() {
		if (header == null) {
			header = LayoutInflater.from(mContext).inflate(
					R.layout.layout_records_table_header, null);
		} else {
			listview.removeHeaderView(header);
		}
		listview.addHeaderView(header);
	}

	private void setShowTimeType(int type, String endTime) {
		SHOWTIME_TYPE = type;

		// Resets all three buttons to the unselected look before the chosen one is highlighted
		// below.
		tv_type_week.setBackgroundResource(R.drawable.btn_left_icon01);
		tv_type_month.setBackgroundResource(R.drawable.btn_center_icon01);
		tv_type_three_month.setBackgroundResource(R.drawable.btn_right_icon01);
		tv_type_week.setTextColor(getActivity().getResources().getColor(
				R.color.tv_violet_2));
		tv_type_month.setTextColor(getActivity().getResources().getColor(
				R.color.tv_violet_2));
		tv_type_three_month.setTextColor(getActivity().getResources().getColor(
				R.color.tv_violet_2));

		try {
			// Parsed again on every call, so the day offsets do not pile up across button presses.
			calEnd = TimeUtil.getTimeFromString(endTime, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
			calEnd = Calendar.getInstance();
		}

		if (SHOWTIME_TYPE == 0) {

		} else if (SHOWTIME_TYPE == 1) {
			calEnd.add(Calendar.DATE, -5);
			tv_type_week.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			findViewById(R.id.tv_type_week).setBackgroundResource(
					R.drawable.btn_left_icon02);
		} else if (SHOWTIME_TYPE == 2) {
			// For example, the month range subtracts 25 days from the end time, and startTime
			// becomes that day at 00:00:00.
			calEnd.add(Calendar.DATE, -25);
			tv_type_month.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			findViewById(R.id.tv_type_month).setBackgroundResource(
					R.drawable.btn_center_icon02);
		} else if (SHOWTIME_TYPE == 3) {

			calEnd.add(Calendar.DATE, -70);
			tv_type_three_month.setTextColor(getActivity().getResources()
					.getColor(R.color.white));
			findViewById(R.id.tv_type_three_month).setBackgroundResource(
					R.drawable.btn_right_icon02);
		}

		// Calendar.MONTH is zero-based, hence the +1.
		startTime = String.format("%d-%02d-%02d 00:00:00",
				calEnd.get(Calendar.YEAR), calEnd.get(Calendar.MONTH) + 1,
				calEnd.get(Calendar.DAY_OF_MONTH));

		reqRecordsHistory();
	}

	/**
	 * 发起历史数据请求
	 */
	private void reqRecordsHistory() {

		showProgressDialog("正在加载血糖历史数据……");

		// Requests the "allBlood" records for the current user between startTime and endTime; the
		// result arrives in onCallBack.
		DomFactory.loadCurve(ConfigHttpThreadIdManager.LOAD_CURVE, getActivity(), String
				.valueOf(ConfigDataManager.getUserId(mContext)), "allBlood",
				startTime, endTime, this);

	}

	/** 分组统计数据，更新列表或折线图显示 */
	private void ListSort() {

		// The shared maps and counters are cleared so that a regroup never mixes modes or earlier
		// loads.
		hash.clear();
		sortHash.clear();

		iHigh = 0;
		iNomal = 0;
		iLow = 0;

		// With no records, list mode shows no_data and gives the adapter empty collections, while
		// chart mode builds eight empty charts.
		if (basedata == null || basedata.size() <= 0) {

			if (HISTORY_SHOW_TYPE == 0) {
				((View) findViewById(R.id.no_data)).setVisibility(View.VISIBLE);
				if (mAdapter == null) {
					mAdapter = new RecordListAdapter(getActivity(), itemClick);
					listview.setAdapter(mAdapter);
				}
				mAdapter.update(sortHash, hash);
			} else {
				hash.clear();
				initFragment();
			}

		} else {

			showProgressDialog("正在解析数据，请稍等……");

			((View) findViewById(R.id.no_data)).setVisibility(View.GONE);

			// Chart mode groups by record code and does not call totalCount, so the totals read
			// zero while the chart is shown.
			if (HISTORY_SHOW_TYPE != 0) {
				for (int i = 0; i < basedata.size(); i++) {
					HealthRecord hr = basedata.get(i);
					if (!hash.containsKey(hr.getCode())) {
						hash.put(hr.getCode(), new ArrayList<HealthRecord>());
					}
					hash.get(hr.getCode()).add(hr);
				}

				initFragment();

			} else {
				// A zero range groups rows by getHm; every other range groups them by getMd.
				if (SHOWTIME_TYPE == 0) {
					// 按时分分组
					for (int i = 0; i < basedata.size(); i++) {
						HealthRecord hr = basedata.get(i);
						if (!hash.containsKey(hr.getHm())) {
							hash.put(hr.getHm(), new ArrayList<HealthRecord>());
							sortHash.add(hr.getHm());
						}
						hash.get(hr.getHm()).add(hr);
						totalCount(hr); // 统计
					}
				} else {
					// 按月日分组
					for (int i = 0; i < basedata.size(); i++) {
						HealthRecord hr = basedata.get(i);
						if (!hash.containsKey(hr.getMd())) {
							hash.put(hr.getMd(), new ArrayList<HealthRecord>());
							sortHash.add(hr.getMd());
						}
						hash.get(hr.getMd()).add(hr);
						totalCount(hr); // 统计
					}
				}

				if (mAdapter == null) {
					mAdapter = new RecordListAdapter(getActivity(), itemClick);
					listview.setAdapter(mAdapter);
				}
				if (sortHash.size() == 0) {
					((View) findViewById(R.id.no_data))
							.setVisibility(View.VISIBLE);
				}
				mAdapter.update(sortHash, hash);
			}
			cancelProgressDialog();
		}
		// Runs on both paths so the totals always match the regrouped data.
		setTotalCount();
	}

	/** 血糖状态分类统计 */
	private void totalCount(HealthRecord hr) {
		// Statuses 1–2 count as low, 3 as normal and 4–5 as high; any other value is not counted.
		if ((hr.getBloodGlucoseStatus()) == 1
				|| hr.getBloodGlucoseStatus() == 2) {
			iLow += 1;
		} else if (hr.getBloodGlucoseStatus() == 3) {
			iNomal += 1;
		} else if (hr.getBloodGlucoseStatus() == 4
				|| hr.getBloodGlucoseStatus() == 5) {
			iHigh += 1;
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the creating thread's Looper; msg.what
	 * carries the callback status.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == BaseDomAdapter.MSG_SUCCESS) {
				ListSort();
			} else {
				showToast(errorStr);
			}
		};
	};

	/**
	 * http 请求回调
	 */
	@Override
	public void onCallBack(int what, int status, Object... obj) throws Exception {
		// The dialog is dismissed whatever the status is.
		cancelProgressDialog();
		if (status == BaseDomAdapter.MSG_SUCCESS) {
			if (what == ConfigHttpThreadIdManager.LOAD_CURVE) {
				// 请求历史数据

				if (basedata != null) {
					// The previous list is emptied before the new result replaces it.
					basedata.clear();
					basedata = null;
				}

				basedata = (ArrayList<HealthRecord>) obj[0];
				if (basedata != null)
					Collections.sort(basedata, new TimeLongComparator()); // 排序
			}
		} else {
			// A failed status needs at least one argument; its text becomes the toast message.
			errorStr = obj[0].toString();
		}
		// The callback status is passed as msg.what, so the Handler compares it to MSG_SUCCESS.
		callback.sendEmptyMessage(status);
	}

	// -----------折线图视图 --------

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Remembered so that initFragment can restore this page after a rebuild.
		pageIndex = position;
		pageindicator.generatePageControl(position);
	}

	/**
	 * One chart per pager page, refilled by initFragment.
	 */
	ArrayList<GraphicalView> viewContainer = new ArrayList<GraphicalView>();

	/**
	 * 创建折线图
	 */
	private GraphicalView createTendencyView(int pagerIndex,
			ArrayList<HealthRecord> data, int type) {

		// Builds one chart whose X axis counts days from the window start, scaled by the range.
		// The data series holds the records, and a baseline series runs along Y_Min. An empty or
		// null list gives the default Y range.
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		XYSeries highBaseline = new XYSeries("");
		XYSeries pefSeries = new XYSeries("");
		GraphicalView mChartView = ChartFactory.getLineChartView(getActivity(),
				mDataset, mRenderer, type);
		mDataset.clear();
		mRenderer.removeAllRenderers();
		pefSeries.clear();

		mRenderer.setApplyBackgroundColor(true);// 设置是否显示背景色
		mRenderer.setBackgroundColor(Color.WHITE);// 背景色
		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setAxesColor(Color.parseColor("#000000"));// 坐标轴颜色

		mRenderer.setXLabelsColor(this.getResources().getColor(
				R.color.tv_black_6));
		mRenderer
				.setYLabelsColor(0, this.getResources().getColor(
						R.color.tv_black_6));
		mRenderer.setYTitle("");// 设置Y轴标题
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);// 设置Y轴刻度对齐方式
		mRenderer.setLabelsColor(this.getResources().getColor(R.color.tv_black_6));// 设置标签颜色

		mRenderer.setChartTitleTextSize(20);// 图表标题字体的大小
		mRenderer.setAxisTitleTextSize(16);// 轴标题字体的大小
		mRenderer.setChartTitleTextSize(20);// 设置整个图表标题文字大小
		mRenderer.setLabelsTextSize(15);// 设置标签文字大小
		mRenderer.setLegendTextSize(15);// 设置图例文字大小
		int px = 30;
		mRenderer.setMargins(new int[] { px, px, 0, px });// 设置图表边距
		mRenderer.setPointSize(20f);// 全局点的大小
		mRenderer.setShowCustomTextGrid(true);// 是否显示网格

		mRenderer.setPanEnabled(false, false); // 禁止平移
		mRenderer.setAntialiasing(true);// 设置是否抗锯齿。
		mRenderer.setZoomEnabled(false);
		mRenderer.setFitLegend(true);
		mRenderer.setSelectableBuffer(20);
		// Zero numeric X labels, so only the custom date labels added below appear.
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(10);
		Calendar mcal;
		try {
			mcal = TimeUtil.getTimeFromString(endTime, "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
			mcal = Calendar.getInstance();
		}

		// anInMin is the number of days per X unit; mcal moves to the same window start that
		// setShowTimeType computes.
		int anInMin = 1;
		long unixTime = 0;
		if (SHOWTIME_TYPE == 0) {
		} else if (SHOWTIME_TYPE == 1) {
			anInMin = 1;
			mcal.add(Calendar.DAY_OF_YEAR, -5);
		} else if (SHOWTIME_TYPE == 2) {
			anInMin = 5;
			mcal.add(Calendar.DAY_OF_YEAR, -25);
		} else if (SHOWTIME_TYPE == 3) {
			anInMin = 14;
			mcal.add(Calendar.DAY_OF_YEAR, -70);
		}
		try {
			// Window start at midnight; it stays 0 if parsing fails.
			unixTime = TimeUtil.getUTC(String.format(
					"%d-%02d-%02d 00:00:00", mcal.get(Calendar.YEAR),
					mcal.get(Calendar.MONTH) + 1,
					mcal.get(Calendar.DAY_OF_MONTH)), "yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		double Y_Max = 0, Y_Min = 0;
		double temp_max = 0, temp_min = 1000;// 用于获取血糖峰值与低值
		pefSeries.clear();
		if (data != null && data.size() > 0) {

			for (int i = 0; i < data.size(); i++) {
				try {
					// 当前记录时间距离起始时间的差值(单位：天)
					float cc = TimeUtil.getOfferDayReFloat(
							TimeUtil.getUTC(data.get(i).getTime(),
									"yyyy-MM-dd HH:mm:ss"), unixTime);
					// This simplifies to cc / anInMin. For example, in month mode (5 days per
					// unit) a record 12.5 days after the start lands at x = 2.5. Records before
					// the start are clamped to 0.
					double time = ((double) cc / (anInMin * 6)) * 6.0;

					if (time < 0) {
						time = 0;
					}

					double value = Double.parseDouble(data.get(i).getValue());
					if (temp_max < value) {
						temp_max = value;
					}
					if (temp_min > value) {
						temp_min = value;
					}
					pefSeries.add(time, value);
				} catch (ParseException e) {
					// A record whose time cannot be parsed is skipped and the rest are still
					// plotted.
					e.printStackTrace();
				}
			}
			// The range pads the data by 3 above and 1 below, with a floor of 0, and is at least
			// 10 wide. For values 5.0 and 9.0: max 12, min 4, width 8, so max becomes 14.
			Y_Max = temp_max + 3;
			if (temp_min < 1) {
				Y_Min = 0;
			} else {
				Y_Min = temp_min - 1;
			}
			if (Y_Max - Y_Min < 10) {
				Y_Max = Y_Min + 10;
			}
		} else {
			// With no records the axis shows a fixed 4.4–14.4 range.
			Y_Max = 14.4;
			Y_Min = 4.4;
		}

		mRenderer.setYAxisMax(Y_Max);// 设置Y轴最大值
		mRenderer.setYAxisMin(Y_Min);

		mRenderer.setShowGrid(true);// 设置网格显示

		// Seven labels at x = 0..6, spaced anInMin days apart. In three-month mode they start 70
		// days before the end and step by 14 days. Each x also gets a baseline point at Y_Min.
		for (int i = 0; i < 7; i++) {

			if (i == 0) {
				mRenderer.addXTextLabel(i,
						TimeUtil.getStringFromTime(mcal.getTime(), "MM-dd"));
			} else {
				mcal.add(Calendar.DAY_OF_YEAR, anInMin);
				mRenderer.addXTextLabel(i,
						TimeUtil.getStringFromTime(mcal.getTime(), "MM-dd"));
			}
			highBaseline.add(i, Y_Min);
		}

		// Renderers are added below in the same order, so the first style goes to the records and
		// the second to the baseline.
		mDataset.addSeries(pefSeries);
		mDataset.addSeries(highBaseline);
		// 折线（散点）
		XYSeriesRenderer lowRenderer = new XYSeriesRenderer(); // (类似于一条线对象)
		mRenderer.addSeriesRenderer(lowRenderer);
		lowRenderer.setPointStyle(PointStyle.CIRCLE);// 设置点的样式
		lowRenderer.setFillPoints(true);// 填充点（显示的点是空心还是实心)
		lowRenderer.setColor(this.getResources().getColor(R.color.tv_black_cc));// 设置颜色

		// 基线（白色虚线）
		XYSeriesRenderer highBaselineRenderer = new XYSeriesRenderer();
		mRenderer.addSeriesRenderer(highBaselineRenderer);
		highBaselineRenderer.setPointStyle(PointStyle.POINT);
		highBaselineRenderer.setStroke(BasicStroke.DASHED);
		highBaselineRenderer.setColor(Color.WHITE);

		mChartView.repaint();

		return mChartView;
	}
}
