package com.talletia.ucs.ocx;

/**
 * @c interface: conf listener
 */
public class FireConfStatusEvent
{
	/**
	 * @c attribute: opt confreance actionType
	 */
	public int iType;
	/**
	 * @c attribute: user id
	 */
	public int iUserID;
	/**
	 * @c attribute: conf URI
	 */
	public String cConfURI;
	/**
	 * @c attribute: conf subject
	 */
	public String cSubject;
	/**
	 *@c attribute:  the last free cpace array
	 */
	public String cMemberURI[];
	/**
	 * @c attribute: all free place array
	 */
	public int iCurrentNum;
	/**
	 *@c attribute: conf members info
	 */
	public String cEndpointURI;
	/**
	 *@c attribute:  录像状态变迁
	 */
	public boolean bRecord;
	/**
	 *@c attribute: 旋转状态发生变迁
	 */
	public boolean bRevolve;
	/**
	 *@c attribute: 记账状态发生变迁
	 */
	public boolean bFile;
	/**
	 *@c attribute: 静音状态发生变迁
	 */
	public boolean bMute;
	/**
	 *@c attribute: 文件操作允许状态变迁
	 */
	public String cDataOperat;
	/**
	 *@c attribute: 锁定状态发生变迁
	 */
	public boolean bLocked;
//会议状态为SN_CONF_STATUS_INITIALIZED 时有效
	public int iUserTotalNum;
	/**
	 *@c attribute: 最大与会数
	 */
	public int iMax;
	/**
	 *@c attribute: 主动与会数
	 */
	public int iOnline;
	/**
	 *@c attribute: 会议O/A/R
	 */
	public String cRoles;
	/**
	 *@c attribute: 会议会场控制权控制模式 Auto/MCUManual/Manual
	 */
	public String cCtrlMode;
	/**
	 *@c attribute: 会议参会者URI
	 */
	public String cUserURI;
	/**
	 * The second user URI has no comment, and no rule here sets it apart from cUserURI.
	 */
	public String cUserURI2;
	/**
	 *@c attribute: 会议参会者状态 activation/terminated/pending
	 */
	public String cStatus;
	/**
	 * The field has no comment and starts null.
	 */
	public String cShow;
	/**
	 *@c attribute: 会议参会者媒体类型
	 */
	public String cRealMedias;
	/**
	 *@c attribute: 群组SIP URI。
	 */
	public String cGroupURI;
	/**
	 * The field has no comment. It is a String here and not a boolean.
	 */
	public String cVideoSync;
	/**
	 *@c attribute: 交换方式 0:Equal 1:Line4Layout 2:EqualNoReplace
	 */
	public int iCyclePolicy;
	/**
	 *@c attribute: 成员最大视频个数 
	 */
	public int iVideoLayout;
	/**
	 *@c attribute:  0-停止轮询，1-开始轮询，2-轮询暂停
	 */
	public int iCycleStatus;
	/**
	 *@c attribute: 轮询周期
	 */
	public int iPeriod;
	/**
	 *@c attribute: 发言状态
	 */
	public String bSpeak;
	/**
	 *@c attribute: 控制权1级上移是否允许 
	 */
	public int iReleaseMode;
	/**
	 * These flags and counters have no comment, and each starts as false or 0.
	 */
	public boolean bActive;
	public boolean bLayout;
	public boolean bVideoMode;
	public int iRemainTime;
	public int iExtendTime;
	public int iVideoMaxNum;
	/**
	 *@c attribute:轮询视频成员数
	 */
	public int iVideoNum;
	/**
	 * As with the other counts, iSupportMediaNum is not tied to the length of supportMedia.
	 */
	public int iBKMusicIndex;
	public int iSubContrlRight;
	public int iSupportMediaNum;
	/**
	 * The field is package-private, so only code in this package can reach it.
	 */
	FireConfSupportMeida supportMedia[];
}
