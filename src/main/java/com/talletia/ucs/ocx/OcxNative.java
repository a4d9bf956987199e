/*
 * Declares the Java side of a JNI bridge: every member is a static native method, so the class
 * keeps no Java state and each call goes straight to the native implementation. Callers fill the
 * public fields of one of the package's parameter classes, such as UCSLogonPara or
 * UCSNormalCallMethodPara, and pass the reference, so native code receives that same object rather
 * than a copy. Arguments cross as JNI types: int as jint, long as 64-bit jlong, String as jstring,
 * byte[] as jbyteArray. No method checks its arguments in Java, and nothing here enforces an order
 * of calls.
 */
package com.talletia.ucs.ocx;

import java.util.ArrayList;

/**
 * JNI finds each method's native function by package, class and method name, for example
 * Java_com_talletia_ucs_ocx_OcxNative_jni_1nativeInit, where an underscore in the Java name
 * becomes _1. Renaming or moving the class or any method therefore makes the next call throw
 * UnsatisfiedLinkError, and so does any call made before a library providing these functions is
 * loaded.
 */
public class OcxNative
{
    /**
     * Takes no arguments and returns nothing, so whatever it sets up lives only in native state,
     * and the Java side has no way to tell whether it worked.
     */
    public static native void jni_nativeInit();

    /**
     * w and h pass through unchanged as jint values, so zero or negative sizes reach native code
     * as they are.
     */
    public static native void jni_nativeResize(int w, int h);

    public static native void jni_nativeRender();

    /**
     * A null strPath arrives in native code as a NULL jstring instead of failing here.
     */
    public static native boolean jni_launcherThreads(String strPath);

    /**
     * The int result is produced natively from iEnvIndex; Java neither checks the index nor
     * interprets the returned value.
     */
    public static native int setRcsOCXEnv(int iEnvIndex);

    public static native void jni_QueryPubSrv(QueryPubSrvPara SrvPara);

    /**
     * The UCSLogonPara defaults taken from ClientSession are fixed when that object is
     * constructed, so a later change to ClientSession does not reach a para that already exists.
     */
    public static native boolean jni_bLogon(int operator, UCSLogonPara logonPara);

    public static native void jni_AVTest(AVTest_MethodPara AVPara);

    /**
     * chNum is sent as one jstring; no digits are parsed or split on the Java side.
     */
    public static native void jni_SecondDialNum(String chNum);

    public static native boolean jni_bLogoutServer();

    public static native boolean jni_bCloseServerLink();

    public static native boolean jni_bServerLinkRecover();

    public static native boolean jni_bRejectCall(String lpcCallID);

    /**
     * The native function is written for these exact parameter types, so changing lHoldFlag from
     * long to int would change the JNI descriptor from (Ljava/lang/String;J)Z to
     * (Ljava/lang/String;I)Z without the native side knowing.
     */
    public static native boolean jni_bCallHold(String lpcCallID, long lHoldFlag);

    /**
     * The whole FireMsgIndicationPara object is passed by reference, so the field values it holds
     * at the moment of the call are the ones native code can read.
     */
    public static native boolean jni_bUpdateMsgIndication(FireMsgIndicationPara IMMsgIndicationPara);

    public static native boolean jni_bIMSCreateOnePublicGroup(PublicGroupInputParaTemp tempPara);

    public static native boolean jni_bIMSGetPublicGroup(String strMyGroupUri);

    public static native boolean jni_bLeaveCall();

    /**
     * The two URIs are separate jstrings and lStartVideo is a jlong; nothing in Java stops the
     * same URI being passed twice.
     */
    public static native boolean jni_bCreateMultiCall(String firstUri,
                                                      String secondUri,
                                                      long lStartVideo);

    public static native boolean jni_bInviteToMultiCall(String firstUri,
                                                        String secondUri,
                                                        long lFunction);


    public static native boolean jni_bDoNewCallWhenBusy2(long lFunction,
                                                         String secondUri);


    public static native boolean jni_bCreateConfCall(long lCallID,
                                                     long lExhibitionID);


    public static native boolean jni_bIMSDeleteOnePublicGroup(String strGroupUri);
    // Public group class Methods


    public static native boolean jni_bIMSLeavePublicGroup(String lpGroupUri,
                                                          String lpMyIMID);

    public static native boolean jni_bSelectTalker(String lpTalker);

    public static native boolean jni_bAcceptCall(String lpcCallID);

    public static native boolean jni_bStartRecord(String lpcRecorderName);

    public static native boolean jni_bStopRecord();

    public static native boolean jni_bReleaseTalker(String lpTalker);

    /**
     * The returned String comes straight from native code and is null whenever the native side
     * returns a NULL jstring.
     */
    public static native String jni_GetAudioProps();

    /**
     * chPropName picks the property on the native side, and this class declares no constants for
     * the accepted names; IPropValue crosses as a jlong.
     */
    public static native void jni_SetAudioProps(String chPropName,
                                                long IPropValue);

    public static native String jni_GetVideoProps();

    public static native void jni_SetVideoProps(String chPropName,
                                                long IPropValue);

    public static native boolean jni_bWhetherEncrypt(long lEncrypt);

    public static native void jni_SetZIMECodecSet(int datatype);

    /**
     * The UserLogonInfoPara passed here already holds a ModifyMyPasswordPara from its constructor,
     * unless the caller has since replaced that public field.
     */
    public static native boolean jni_bDispUICmdForEcp2Method(int cmd,
                                                             UserLogonInfoPara lpPara);


    public static native boolean jni_bForceLogonServer(UCSLogonPara para);

    public static native boolean jni_bGoOnLogonServer(UCSLogonPara para);

    public static native void jni_SendAuthInfo(String chAuthInfo);

    public static native void jni_SetUserIdenVerify(int bVerified);

    /**
     * Five arguments of two kinds are matched by position, so swapping two of the four String
     * arguments still compiles but sends the wrong values.
     */
    public static native boolean jni_bIMSDoPublicGroupJoinReq(String lpGroupUri,
                                                            String lpMyImsId,
                                                            long lOnlyApplying,
                                                            String lpMyDisplayName,
                                                            String lpAcceptance
                                                             );


    public static native boolean jni_bIMSInviteSomeoneToMyPublicGroup(String lpGroupUri,
                                                                        String lpPerIMID,
                                                                        String lpSignature
                                                                        );

    public static native boolean jni_bRequestLastLogInfo(FireLastLogInfo param);

    public static native void jni_SensorAngle(int angel);

    /**
     * Each number field of method starts as an empty string rather than null, so numbers the
     * caller leaves unset cross as empty jstrings.
     */
    public static native boolean jni_bIMSCallMethod(long lCallID,
                                                    UCSNormalCallMethodPara method);


    public static native boolean jni_bIMSConfMethod(long lCallID,
                                                    FireIMSConfMethodPara method);


    public static native boolean jni_bIMSGetPersonSubInfo(int info_kinds,
                                                          FireIMSGetPersonSubInfoPara para);

    public static native boolean jni_bIMSGetDeptAddrList(long lSearchID,
                                                         String lpSearch);

    public static native boolean jni_bIMSSearchAddrList(long lSearchID,
                                                        FireSerachDepartPara para,
                                                        long lOption);


    public static native boolean jni_bIMSModifyOneListDpName(String lpListId,
                                                             String lpDisPlayName);


    public static native boolean jni_bIMSGetPrivateGroupMember(String lpGroupName);


    public static native boolean jni_bIMSModifyPrivateGroupName(String lpGroupName,
                                                                String lpNewName);


    public static native boolean jni_bIMSCreateOnePrivateGroup(String lpGroupName);


    public static native boolean jni_bIMSGetPresenceRules();


    public static native boolean jni_bIMSSearchRLS();

    public static native boolean jni_bIMSSearchOneListInfo(String group_id);

    public static native boolean jni_bIMSAddOneAddressList(String lpOriDisplayName,
                                                           String lpDestDisplayname,
                                                           String lpDmlId);


    public static native boolean jni_bIMSDeleteOneAddressList(String lpDmlId);


    public static native boolean jni_bIMSDeleteOneFromMyPublicGroup(String lpDmlID,
                                                                    String lpGroupUri);


    public static native boolean jni_bIMSSetUserInfo(FireIMSGotUserInfoPara para);


    /**
     * A freshly built UCSIMSPsMethodPara sends empty strings for every field the caller leaves
     * alone, except cPhoneStatus, which sends open.
     */
    public static native boolean jni_bIMSPsMethod(int Operation,
                                                  UCSIMSPsMethodPara para);


    public static native void jni_IMSChgMyPassWord(String type);


    public static native boolean jni_bIMSRuleSetMethod(int oper,
                                                       RuleSetPara para);


    public static native boolean jni_bIMSSubscribeOneList(long lSearchID,
                                                          String lpListName,
                                                          long lOperate);

    public static native boolean jni_bIMSSearchUserOnline(long lSearchID);


    public static native boolean jni_bIMSSearchUserByEmail(String lpEntry,
                                                           long lSearchID);

    public static native boolean jni_bIMSSearchUserByPhone(String lpEntry,
                                                           long lSearchID);

    public static native boolean jni_bIMSSearchUserByDName(String lpEntry,
                                                           long lSearchID);

    public static native boolean jni_bIMSSearchUserByURI(String lpURI,
                                                         long lSearchID);


    public static native boolean jni_bIMSAllSubscribe();


    public static native boolean jni_bIMSAllUnSubscribe();

    public static native boolean jni_bIMSSubWatcher();

    public static native boolean jni_bIMSCancelRecvingFile(String lpURI);


    public static native boolean jni_bIMSCancelSendingFile(String lpURI);


    public static native boolean jni_bIMSLeaveChatRoom(String lpRoomURI,
                                                       long dwRoomIndex);


    /**
     * lCallID is a jlong, unlike the int call identifiers taken by other methods here, so call IDs
     * are not interchangeable between the two sets without a cast.
     */
    public static native boolean jni_bIMSDoChatRoomInvite(long lCallID,
                                                          String lpURI,
                                                          String lpDisName);


    public static native boolean jni_bIMSCreateChatRoom(String displayName,
                                                        String subject,
                                                        String capacity);

    public static native boolean jni_bIMSControlChatRoomMember(String lpMemberURI,
                                                               String lpRoomURI,
                                                               long lcontrolType);


    public static native boolean jni_bIMSAddRLSMember(String URI,
                                                      String dis_name,
                                                      String day_name,
                                                      String lpPetName);


    public static native boolean jni_bIMSDeleteRLSMember(String listURI,
                                                         String memberURI);


    public static native boolean jni_bIMSSendAttachMessage(long lCallID,
                                                           String strContent,
                                                           String lpChatRoomURI,
                                                           String imdnDisplay,
                                                           String chContactX);


    public static native boolean jni_bIMSDoWatcherSubSeq(String lpURI,
                                                         long dwSubscription);

    public static native boolean jni_bIMSSubscribeOneRLS(String listURI);


    public static native boolean jni_bIMSCopyListToPrivateGroup(String lpListName,
                                                                String lpListURI,
                                                                long dwListIndex,
                                                                String lpDestName,
                                                                long dwDestIndex);


    public static native boolean jni_bIMSReqJoinPublicGroup(String group_id,
                                                            String uri,
                                                            String desc);

    public static native boolean jni_bIMSDeleteOnePrivateGroup(String lpGroupName);


    public static native boolean jni_bIMSDeleteListFromPrivateGroup(String lpGroupName,
                                                                    String lpListName);


    public static native boolean jni_bIMSDispUICmdMethod(int operation,
                                                         IMSDispUICmdMethodPara para);


    public static native boolean jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara para);


    public static native boolean jni_bIMSDoFileTransReq(long lCallID,
                                                        String lpURI,
                                                        String lpFileName,
                                                        String lpFileType);


    /**
     * Generic type arguments are erased, so native code receives a plain java.util.ArrayList.
     * start and count are separate jints that are never compared with list.size() in Java.
     */
    public static native boolean jni_bIMSLoadAddrList(int AddrListType,
                                                      ArrayList<String> list,
                                                      int start,
                                                      int count);

    /**
     * buf_size travels separately from photo_buf and is never compared with photo_buf.length here;
     * a null array arrives as NULL.
     */
    public static native boolean jni_bIMSSetMyPhoto(String lpURI,
                                                    byte[] photo_buf,
                                                    long buf_size);

    /**
     * Nine arguments, five String and four int, are matched by position, so two swapped arguments
     * of the same type compile without error and send the wrong data.
     */
    public static native boolean jni_bIMSSendMessage(int Str_chatType,
                                                     int imType,
                                                     String lpszChatUri,
                                                     String lpszContent,
                                                     String lpszSubject,
                                                     String chFont,
                                                     String chContactX,
                                                     int Couter,
                                                     int dwIMDNFlag);

    public static native boolean jni_bIMSUnSubscribe(String URI);

    public static native void jni_IMSSearchGroupInfo(String group_id);

    public static native boolean jni_bIMSDoPublicGroupInvite(String group_id,
                                                             String imdisplay_name,
                                                             String account,
                                                             long range,
                                                             String title,
                                                             String message);

    /**
     * Because dwFileSize is an int, sizes above Integer.MAX_VALUE, just under 2 GiB, cannot be
     * expressed; it is also not compared with data.length.
     */
    public static native boolean jni_bIMSSendFileRequest(byte[] data,
                                                         String cRealContentType,
                                                         String cFileName,
                                                         int dwFileSize);

    public static native boolean jni_bIMSSendFileResponse(String URI,
                                                          String filename,
                                                          String contenttype,
                                                          String file_url,
                                                          String file_selector,
                                                          int file_icon);

    public static native void jni_IMSChgDpNameInPubGroup(String group_disname,
                                                         String group_disname2);

    /**
     * Apart from the two property getters, this is the only method that returns a String; the
     * value comes unchanged from native code and may be null.
     */
    public static native String jni_cIMSSendFile(String chReceiver,
                                                 String chFileName,
                                                 String chSubject);


    /**
     * method_type crosses as a jint and para as a CTDInfoPara reference; neither is checked in
     * Java.
     */
    public static native boolean jni_bCtdCallMethod(int method_type,
                                                    CTDInfoPara para);
}
