/*
 * Requests a question task and converts the body, here a JSON array of topics, into a list of
 * QuestionTaskDetail objects. Each topic carries its own topicItems array. The inner loop parses
 * that array into QuestionTaskItem entries and attaches them to the topic before the topic is
 * added. Topic and item order follow the JSON arrays, and the finished list goes to onCallBack.
 */
package cn.garrotro.health.dom.adapter;

import android.content.Context;

import cn.garrotro.health.config.ConfigURLManager;
import cn.garrotro.health.dom.BaseDomAdapter;
import cn.garrotro.health.http.ComveePacket;
import cn.garrotro.health.model.QuestionTaskDetail;
import cn.garrotro.health.model.QuestionTaskItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取 问题 任务 详情
 */
public class GetQuestionTaskDetailAdapter extends BaseDomAdapter {

    public GetQuestionTaskDetailAdapter(Context cxt) {
        super(cxt, ConfigURLManager.QUESTIONTASK_DETAIL);
    }

    @Override
    protected void onRequestSuccess(int nThreadID, int nStateCode,
                                    ComveePacket pPacket) throws Exception {

        List<QuestionTaskDetail> body_list = new ArrayList<QuestionTaskDetail>();

        // The body is read as an array rather than an object. An empty array gives an empty list
        // sent to the callback.
        JSONArray body = pPacket.optJSONArray("body");
        for (int i = 0; i < body.length(); i++) {
            QuestionTaskDetail taskDetail;
            JSONObject bodyobj = body.getJSONObject(i);
            // hasGoto and topicSeq are read as numbers and become 0 when absent. The other topic
            // fields are strings and become empty when absent.
            taskDetail = new QuestionTaskDetail();
            taskDetail.setHasGoto(bodyobj.optInt("hasGoto"));
            taskDetail.setTitleBar(bodyobj.optString("titleBar"));
            taskDetail.setTopicID(bodyobj.optString("topicID"));
            taskDetail.setTopicIcon(bodyobj.optString("topicIcon"));
            taskDetail.setTopicKeyword(bodyobj.optString("topicKeyword"));
            taskDetail.setTopicSeq(bodyobj.optInt("topicSeq"));
            taskDetail.setTopicTitle(bodyobj.optString("topicTitle"));
            taskDetail.setTopicType(bodyobj.optString("topicType"));
            // A fresh item list per topic keeps the answers of one topic out of the next.
            List<QuestionTaskItem> topicItems = new ArrayList<QuestionTaskItem>();// 答案
            JSONArray topicItemsobj = bodyobj.optJSONArray("topicItems");

            for (int j = 0; j < topicItemsobj.length(); j++) {
                JSONObject itemobj = topicItemsobj.getJSONObject(j);
                QuestionTaskItem taskItem = new QuestionTaskItem();
                // itemSeq, minValue and maxValue are stored as strings. hasGoto is the only item
                // field read with optInt, and it gives 0 when absent.
                taskItem.setDefaultValue(itemobj.optString("defaultValue"));
                taskItem.setHasGoto(itemobj.optInt("hasGoto"));
                taskItem.setIfFloat(itemobj.optString("ifFloat"));
                taskItem.setItemID(itemobj.optString("itemID"));
                taskItem.setItemSeq(itemobj.optString("itemSeq"));
                taskItem.setItemTitle(itemobj.optString("itemTitle"));
                taskItem.setItemUnit(itemobj.optString("itemUnit"));
                taskItem.setItemValue(itemobj.optString("itemValue"));
                taskItem.setMaxValue(itemobj.optString("maxValue"));
                taskItem.setMinValue(itemobj.optString("minValue"));

                topicItems.add(taskItem);
            }

            taskDetail.setTopicItems(topicItems);
            body_list.add(taskDetail);
        }

        onCallBack(nThreadID, nStateCode, body_list);
    }
}
