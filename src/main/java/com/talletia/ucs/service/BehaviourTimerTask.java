/*
 * Each time a Timer runs it, this task calls the user behaviour service's uploadBehaviours method;
 * the service reference is its only state.
 */
package com.talletia.ucs.service;

import java.util.TimerTask;

/**
 * 定时上传用户行为
 */
final class BehaviourTimerTask extends TimerTask
{

    final UserBehaviourService service;

    /**
     * 构造函数
     * 
     * @param s
     */
    BehaviourTimerTask(UserBehaviourService s)
    {
        service = s;
    }

    /**
     * 功能简述:发送用户行为HTTP请求
     * 
     * @category TimerTask
     */
    @Override
    public final void run()
    {
        service.uploadBehaviours();
    }

}
