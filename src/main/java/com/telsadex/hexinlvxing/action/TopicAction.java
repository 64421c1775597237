package com.telsadex.hexinlvxing.action;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telsadex.hexinlvxing.entity.TopicCommentEntity;
import com.telsadex.hexinlvxing.entity.TopicEntity;
import com.telsadex.hexinlvxing.entity.TopicLabelEntity;
import com.telsadex.hexinlvxing.entity.TopicTotalEntity;
import com.telsadex.hexinlvxing.http.HttpService;
import com.telsadex.hexinlvxing.listenerInterface.AsyncHandler;

import java.util.List;

/**
 * 
 * 话题分享相关逻辑
 * 
 * 
 */
public class TopicAction {
	private final static String TAG = TopicAction.class.getName();
	private static TopicAction topicAction = null;

	/**
	 * 请求参数层
	 */
	RequestParams params = null;

	private TopicAction() {
	}

	/**
	 * 获取Action类
	 */
	public static TopicAction getInstance() {
		if (null == topicAction) {
			topicAction = new TopicAction();
		}
		return topicAction;
	}

	/**
	 * 功能描述：TOPIC 列表
	 * @param context
	 * @param pageNo
	 * @param pageSize
	 * @param ord
	 * @param photoType
	 * @param label
	 * @param mustRefresh
	 * @param handle
	 */
	public void TopicList(Context context, int pageNo, int pageSize,
			String ord, String photoType, String label, boolean mustRefresh,
			AsyncHandler handle) {
		boolean issave = false;
		if (pageNo == 1) {
			issave = true;
		}
		params = new RequestParams();
		params.add("p", Integer.toString(pageNo));
		params.add("l", Integer.toString(pageSize));
		params.add("s", ord);
		params.add("ln", photoType);
		params.add("lid", label);

		String key = TAG + "topicList";
		String url = "http://www.travel-service.example/api/topicApi/topicList";

		HttpService.getData4Post(context, url, mustRefresh, issave, key, null,
				params, handle, TopicTotalEntity.class);
	}

	/**
	 * 条件查询话题表实体
	 * 
	 * @param context
	 * @param id
	 *            话题id
	 * @param UserID
	 *            用户id
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void FindTopicById(Context context, String id,
			String UserID, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		params.add("tid", id);
		params.add("uid", UserID);			
		String dataField = "entities";

		String key = TAG + "topic/findById";
		String url = "http://www.travel-service.example/api/topicApi/topic/findById";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle, TopicEntity.class);
	}

	/**
	 * 条件查询话题评论列表实体
	 * 
	 * @param context
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            分页条数
	 * @param ord
	 *            倒叙
	 * @param id
	 *            话题id
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void TopicComments(Context context, int pageNo, int pageSize,
			String ord, String id, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();		
		params.add("p", Integer.toString(pageNo));
		params.add("l", Integer.toString(pageSize));
		params.add("s", ord);
		params.add("tid", id);		
		String dataField = "entities";

		String key = TAG + "topic/comments";
		String url = "http://www.travel-service.example/api/topicApi/topic/comments";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle,
				new TypeToken<List<TopicCommentEntity>>() {
				}.getType());
	}

	/**
	 * 功能描述：TOPIC 标签列表
	 * @param context
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            分页条数
	 * @param ord
	 *            倒叙
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void LabelList(Context context, int pageNo, int pageSize,
			String ord, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		
		params.add("p", Integer.toString(pageNo));
		params.add("l", Integer.toString(pageSize));
		params.add("s", ord);
		
		String dataField = "entities";

		String key = TAG + "labelList";
		String url = "http://www.travel-service.example/api/topicApi/labelList";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle,
				new TypeToken<List<TopicLabelEntity>>() {
				}.getType());
	}

	/**
	 * 功能描述：话题评论或回复列表
	 * @param context
	 * @param pageNo
	 * @param pageSize
	 * @param ord
	 * @param topic
	 * @param mustRefresh
	 * @param handle
	 */
	public void TopicAssit(Context context, int pageNo, int pageSize,
			String ord, String topic, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("p", Integer.toString(pageNo));
		params.add("l", Integer.toString(pageSize));
		params.add("s", ord);

		params.add("tid", topic);		

		String dataField = "entities";

		String key = TAG + "topic/assit";
		String url = "http://www.travel-service.example/api/topicApi/topic/assit";

		HttpService.getData4Post(context, url, mustRefresh, key, dataField,
				params, handle,
				new TypeToken<List<TopicCommentEntity>>() {
				}.getType());
	}

	/**
	 * 功能描述：TOPIC 添加话题
	 * @param context
	 * @param photoType
	 *            标签名
	 * @param userid
	 * @param years
	 *            地点
	 * @param content
	 * @param image
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void TopicAdd(Context context, String photoType, String userid,
			String years, String content, String image, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();
		params.add("label_name", photoType);
		params.add("user_id", userid);
		params.add("place", years);		
		params.add("content", content);
		params.add("image", image);

		String key = TAG + "topic/add";
		String url = "http://www.travel-service.example/api/topicApi/topic/add";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, null);
	}

	/**
	 * 功能描述：TOPIC 添加评论
	 * @param context
	 * @param topicid
	 * @param userid
	 * @param replayPeopleid
	 * @param content
	 * @param mustRefresh
	 * @param handle
	 */
	public void CommentAdd(Context context, String topicid, String userid,
			String replayPeopleid, String content, boolean mustRefresh,
			AsyncHandler handle) {
		params = new RequestParams();		
		params.add("topic_id", topicid);
		params.add("people_id", userid);
		params.add("replayPeople_id", replayPeopleid);		
		params.add("content", content);

		String key = TAG + "comment/add";
		String url = "http://www.travel-service.example/api/topicApi/comment/add";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, null);
	}

	/**
	 * 功能描述：TOPIC 话题点赞
	 * @param context
	 * @param topicId
	 * @param peopleId
	 * @param mustRefresh
	 *            是否刷新
	 * @param handle
	 */
	public void TopicPraise(Context context, String topicId, String peopleId,
			boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		
		params.add("tid", topicId);
		params.add("pid", peopleId);		
		
		String key = TAG + "topic/praise";
		String url = "http://www.travel-service.example/api/topicApi/topic/praise";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, null);
	}

	/**
	 * 功能描述：TOPIC 取消点赞
	 * @param context
	 * @param topicId
	 * @param peopleId
	 * @param mustRefresh
	 * @param handle
	 */
	public void TopicCancelPraise(Context context, String topicId,
			String peopleId, boolean mustRefresh, AsyncHandler handle) {
		params = new RequestParams();
		
		
		params.add("tid", topicId);
		params.add("pid", peopleId);
				
		String key = TAG + "topic/cancelPraise";
		String url = "http://www.travel-service.example/api/topicApi/topic/cancelPraise";

		HttpService.getData4Post(context, url, mustRefresh, key, null, params,
				handle, null);
	}
}
