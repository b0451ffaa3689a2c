/*
 * Lists the destinations an event can be sent to, each tied to the EventHandler subclass stored in
 * mReceiverClz.
 */
package com.dradenix.statistics;

public enum EVENT_RECEIVER {
    UMENG(UmengHelper.class),
    SERVER(ServerHelper.class),
 	RT_SERVER(RealTimeHelper.class),
    AD_SERVER(AdServerHelper.class),
	MIAOZHEN(MiaozhenHelper.class),

	PERMISSION_RT(PermissionServerHelper.class),
    ;
    public Class<? extends EventHandler> mReceiverClz;

    EVENT_RECEIVER(Class<? extends EventHandler> mReceiverClz){
        this.mReceiverClz = mReceiverClz;
    }
}
