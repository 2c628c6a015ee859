/*
 * Declares an empty subclass of JPush's JCommonService, so all of its behaviour is inherited.
 */
package com.garrino.makers.jiguang;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
