/*
 * Declares the xq operations the model layer offers: fetching and paging xq lists and ids, zans,
 * posting, fetching and deleting comments, publishing and deleting xqs, plus observables for
 * comment counts and settings changes. Most results arrive through a ResultCallback.
 * subscribeXqByIds also returns a PagedLoader, and hasZanned returns its answer directly.
 */
package com.ixsaza.candy.model.xinqing;

import com.ixsaza.candy.model.protobuf.Protocol;

import app.callback.ResultCallback;
import app.model.base.ModelContract;
import app.paging.PagedLoader;

import rx.Observable;

import tuple.Tuples;

import java.util.List;

/**
 * @description 心情接口类
 */
public interface XQService extends ModelContract {
    /**
     * Delivers XQEntry objects, the type built from Protocol.Xinqing messages.
     */
    void fetchXqList(Protocol.TypeXinqing type, int page, final ResultCallback<List<XQEntry>> cb);

    void requestMyZans(int page);

    void setZan(long xqId, boolean isZan, ResultCallback<Void> cb);

    /**
     * Delivers XQCommentEntry objects, whose isReplay flag and comment text come from the JSON
     * envelope inside each content string.
     */
    void fetchComments(long xqId, long sinceMsgId,
            final ResultCallback<List<XQCommentEntry>> callback);

    /**
     * @param xqId 心情id
     * @param replyUserId 回复哪个用户?
     * @param isReply 是否是回复
     * @param content 回复内容
     */
    void postComment(long xqId, long replyUserId, boolean isReply, String content,
            ResultCallback<Long> cb);

    /**
     * 删除一条评论
     */
    void deleteComment(long xqId, long replyUserId, ResultCallback<Void> cb);

    /**
     * 删除该条心情
     */
    void deleteXq(long xqId, ResultCallback<Void> cb);

    /**
     * 获取某用户发布的心情id列表（分页）
     */
    void fetchUserXqIds(long userId, int page, ResultCallback<List<Long>> callback);

    /**
     * 发表心情
     */
    void publishXq(String richDespJson, String imageFile, ResultCallback<Long> callback);

    /**
     * 通过xqId获取xq对象列表
     */
    void fetchXqByIds(List<Long> xqIds, ResultCallback<List<XQEntry>> callback);

    /**
     * 订阅xqId对象列表
     */
    PagedLoader subscribeXqByIds(List<Long> xqIds, ResultCallback<List<XQEntry>> callback);

    /**
     * 观察评论数更新事件
     */
    Observable<Integer> observeCommentCount(long xqId);

    /**
     * 观察偏好设置的变动
     */
    Observable<Tuples.Pair<String, String>> observeSettings();

    /**
     * 是否该心情被赞过
     */
    boolean hasZanned(long xqId);
}
