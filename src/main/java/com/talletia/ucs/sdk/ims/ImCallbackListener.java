package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotAddressListPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPersonSubInfoChangedPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;

import java.util.List;

/**
 * 操作系统回调数据接口
 */
public interface ImCallbackListener {
	/**
	 * @param status 连接状态
	 */
	void onStatusChanged(int status);

	/**
	 * Group history reply; jRet is the result code and iMsgNum the count reported with the
	 * GroupHistoryMsgList array.
	 */
	void onGroupHistory(int jRet, int iMsgNum, String cGroupURI, FireGroupHistoryMsgPara[] GroupHistoryMsgList);

	/**
	 * Address list reply; lUserNum is the member count reported alongside the GroupMembers array.
	 */
	void onAddressList(int jRet, int lUserNum, FireIMSGotAddressListPara[] GroupMembers);

	/**
	 * Reply to a public service query, with jRet as the result code.
	 */
	void onPublicServiceResult(int jRet, FireQueryPubSrvResultPara IMSGetQueryInfo);

	/**
	 * Group notice carrying a method type, a party, a URI, a title and a content string.
	 */
	void onGroupNotice(int nMethodType, String nPartyId, String cURI, String cTitle, String cContent);

	/**
	 * User search result; cMsg accompanies the result code jRet, and Item holds the matches.
	 */
	void onUserSearchResult(int jRet, String cMsg, FireIMSSearchUserByDNamePara[] Item);

	/**
	 * Public group list result; Item holds the groups found.
	 */
	void onPublicGroupList(int jRet, String cMsg, FirePublicGroupExplorerPara[] Item);

	/**
	 * Generic result keyed by nFuncNo, with an untyped list of arguments.
	 */
	void onListResult(int nFuncNo, List args);

	/**
	 * Batch of presence (Ps) events with an overall method result.
	 */
	void onPsEvents(int iMethodResult, FireIMSPsEventPara[] IMSPsEventList);

	/**
	 * 服务器通知群组邀请
	 *
	 * @param GroupInvitePara 群组邀请信息
	 */
	void onGroupInvite(FireGroupInvitePara GroupInvitePara);

	/**
	 * 服务器发通知有人想加如群
	 *
	 * @param GroupJoinPara 申请加入群消息
	 */
	void onGroupJoinRequest(FireGroupJoinPara GroupJoinPara);

	/**
	 * 服务器通知更新群信息
	 *
	 * @param IMSGotGroupInfoPara 群资料
	 */
	void onGroupInfo(FireIMSGotGroupInfoPara IMSGotGroupInfoPara);

	/**
	 * 服务器通知更新用户基本信息
	 *
	 * @param IMSGotUserInfoPara 用户资料
	 */
	void onUserInfo(FireIMSGotUserInfoPara IMSGotUserInfoPara);

	/**
	 * 服务器通知当前用户扩展资料改变
	 *
	 * @param IMSPersonSubInfoChangedPara 扩展资料
	 */
	void onPersonSubInfoChanged(FireIMSPersonSubInfoChangedPara IMSPersonSubInfoChangedPara);

	/**
	 * 服务器通知有人更新了他的扩展资料
	 *
	 * @param IMSPsEventPara 扩展资料
	 */
	void onPsEvent(FireIMSPsEventPara IMSPsEventPara);

	/**
	 * 服务器返回信息传输结果
	 *
	 * @param Result 结果内容
	 */
	void onSendMessageResult(FireSendMessageResultPara Result);

	/**
	 * 服务器返回信息发送结果
	 *
	 * @param cFrom 消息来自
	 */
	void onNotice(String cFrom);

	/**
	 * 服务器通知用户状态改变通知
	 *
	 * @param cURI      用户ID
	 * @param iOnLineSt 状态码
	 */
	void onUserStatus(String cURI, int iOnLineSt);

	/**
	 * 服务器通知群组状态改变通知
	 *
	 * @param cGroupURI  群ID
	 * @param nImsGrsOid 用户ID
	 */
	void onGroupStatus(String cGroupURI, int nImsGrsOid, String cGrName, int nNtType);

	/**
	 * 服务器通知群组删除或退出结果
	 *
	 * @param cGroupURI 群ID
	 * @param iResult   结果码
	 */
	void onGroupStatus(String cGroupURI, int iResult);

	/**
	 * 服务器通知用户资料及用户状态改变通知
	 *
	 * @param cURI               用户ID
	 * @param IMSfireGotUserInfo 用户资料
	 * @param iOnLineSt          用户状态
	 */
	void onUserInfoWithStatus(String cURI, FireIMSGotUserInfoPara IMSfireGotUserInfo, int iOnLineSt);

	/**
	 * 服务器通知联系人名称修改通知
	 *
	 * @param cURI   群ID
	 * @param cDName 群名称
	 */
	void onContactChanged(String cURI, String cDName);

	/**
	 * 服务器通知群成员变更通知
	 *
	 * @param cListURI         群ID
	 * @param cMemberURI       群成员ＩＤ
	 * @param iSubscriptionSta 群成员修改状态
	 */
	void onGroupMemberChanged(String cListURI, String cMemberURI, int iSubscriptionSta);

	/**
	 * 服务器通知属性改变通知
	 *
	 * @param cListURI      群ID
	 * @param cMemberURI    群成员ＩＤ
	 * @param iChangeStyle  变化的类型
	 * @param GrAttributess 变化的属性
	 * @param MemberNum     变化属性的数量
	 * @param Reserves      变化属性的结构
	 */
	void onAttributesChanged(String cListURI, String cMemberURI,
							 int iChangeStyle, FireAttributeTypePara GrAttributess,
							 int MemberNum, EntryTypeArray[] Reserves);

	/**
	 * 服务器通知搜索群返回的群信息通知
	 *
	 * @param cSearchID                  搜索方式ＩＤ
	 * @param cGroupURl                  查到的群ＩＤ
	 * @param IMSDispUISearchGroupInfoli 查到的群信息
	 */
	void onGroupSearchResult(String cSearchID, String cGroupURl, FireIMSSearchGroupInfo IMSDispUISearchGroupInfoli);

	/**
	 * 服务器转发群消息通知
	 *
	 * @param cRecType 发送人ID
	 * @param cGroup   接收人ID
	 * @param cBody    消息体
	 */
	void onGroupMessage(String cRecType, String cGroup, String cBody);

	/**
	 * 服务器转发文本消息通知
	 *
	 * @param cRecType     发送人ID
	 * @param cGroup       接收人ID
	 * @param cBody        消息体
	 * @param nMediaSerial 多媒体业务ＩＤ
	 */
	void onMessageReceived(String cRecType, String cGroup, String cBody, int nMediaSerial);

	/**
	 * 服务器转发消息通知
	 *
	 * @param cFromID      发送人ID
	 * @param cPeerID      接收人ID
	 * @param cContent     消息体内容
	 * @param BodyType     消息类型
	 * @param TnSubject    消息抬头
	 * @param nMediaSerial 多媒体业务类型
	 */
	void onMessageWithSubject(String cFromID, String cPeerID, String cContent,
							  int BodyType, String TnSubject, int nMediaSerial);

	/**
	 * 服务器转发发送结果
	 *
	 * @param Result 发送结果消息
	 */
	void onSendResultAck(FireSendMessageResultPara Result);

	/**
	 * 服务器通知订阅结果
	 */
	void onSubscribeResult(int iRet);

	/**
	 * Notice that carries a single URI.
	 */
	void onSomeRemoved(String cURI);

	/**
	 * 服务器通知群信息更改标签
	 *
	 * @param cRecType 群ID
	 * @param iRet     标签码
	 */
	void onFlagChanged(String cRecType, int iRet);

	/**
	 * 服务器通知某人的状态改变
	 *
	 * @param cUserID  用户ID
	 * @param cContent 用户改变内容
	 */
	void onPairChanged(String cUserID, String cContent);

	/**
	 * 服务器通知群信息改变
	 *
	 * @param cURI 群ID
	 */
	void onGroupChanged(String cURI, String cDName, int iSubSate);

	/**
	 * Notice that carries three strings.
	 */
	void onTripleNotice(String s, String s2, String s3);

	/**
	 * 服务器端返回发送消息失败
	 *
	 * @param result 消息发送结果
	 */
	void onSendFailed(FireSendMessageResultPara result);

	/**
	 * Event that carries a single integer code.
	 */
	void onCodeReceived(int nCode);

	/**
	 * Event that carries a string and a count.
	 */
	void onStringCount(String data, int nCnt);

	/**
	 * Notice that carries two strings.
	 */
	void onStringPairNotice(String data1, String data2);

	/**
	 * Group state change for one user URI within a group.
	 */
	void onGroupStateChanged(String data, String userUri, int groupState);

	/**
	 * Change notice that carries three strings.
	 */
	void onTripleChanged(String data1, String data2, String data3);

	/**
	 * Event that carries a string and an integer.
	 */
	void onOffsetEvent(String data, int num);

	/**
	 * Relation change between two identifiers.
	 */
	void onRelationChanged(String data1, String data2, int relation);

	/**
	 * Extra event with two strings and a type code.
	 */
	void onExtraEvent(String data1, String data2, int type);
}
