package com.talletia.ucs.ocx;

/**
 * MMS参数对象，MMS接口返回结果结构
 * 
 */
public class FireMMSpara
{
    String pMMSID; // MMS的ID
    String pPFAudio; // 缓存里的音频文件路径
    String pPFPhoto; // 缓存里的图片路径
    String pReceiver; // 发送MMS目标
    String pSender; // 发送的MMS来源，接收时使用
    String pText; // 发送MMS文本内容
    String pTitle; // 发送MMS主题
}
