/*
 * Subclasses JPush's JCommonService without adding any behaviour.
 */
package com.zaltaren.shopmall.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
