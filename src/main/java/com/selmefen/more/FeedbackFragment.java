/*
 * Feedback screen backed by the library's default conversation. onCreateView fetches the
 * conversation and lists its replies. Send appends a user reply and redraws the list, the right
 * title button opens FeedbackContactFragment, and any other click goes back.
 */
package com.selmefen.more;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.selmefen.BaseFragment;
import com.selmefen.FragmentMrg;
import com.selmefen.R;
import com.selmefen.widget.TitleBarView;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

/**
 * 意见反馈：通过友盟反馈发送，列出已发送的反馈；可填写联系方式
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreateView; showReplies and the send path need it first.
	 */
	private Conversation mConversation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setMenuNone();
		mRoot = inflater.inflate(R.layout.fragment_feedback, container, false);
		TitleBarView bar = (TitleBarView) findViewById(R.id.title);
		setTitle("意见反馈", bar);
		bar.setLeftButtonText("返回", this);
		bar.setRightButtonText("联系方式", this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mConversation = new FeedbackAgent(getActivity()).getDefaultConversation();
		showReplies();
		return mRoot;
	}

	private void showReplies() {
		List<String> texts = new ArrayList<String>();
		// Each reply's content becomes one plain text row in the conversation's order; the adapter
		// is rebuilt on every call.
		for (Reply reply : mConversation.getReplyList()) {
			texts.add(reply.content);
		}
		((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, texts));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_right:
			toFragment(new FeedbackContactFragment(), true);
			break;
		case R.id.btn_send:
			EditText edit = (EditText) findViewById(R.id.edt_feedback);
			// Trimmed first, so whitespace-only input counts as empty and is rejected.
			String content = edit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("请输入反馈内容");
				break;
			}
			mConversation.addUserReply(content);
			// The field is cleared and the list redrawn so the new reply shows at once.
			edit.setText("");
			showReplies();
			showToast("感谢您的反馈");
			break;
		// Covers the left back button and any other view wired to this listener.
		default:
			FragmentMrg.toBack(this);
			break;
		}
	}
}
