/*
 * Singleton that owns one PushServiceImpl. getInstance returns INSTANCE_HOLDER.b(), whose a()
 * override builds the factory through the private constructor, and getPushService returns the same
 * impl for the factory's lifetime.
 */
package com.pelvoro.app.push;

import com.lody.virtual.helper.utils.p;

public class PushServiceFactory {
    public static final String TAG = "PushServiceFactory";

    private static p<PushServiceFactory> INSTANCE_HOLDER = new p<PushServiceFactory>() {
        @Override
        protected PushServiceFactory a() {
            return createInstance();
        }

        protected PushServiceFactory createInstance() {
            return new PushServiceFactory();
        }
    };

    private PushServiceImpl pushService = new PushServiceImpl();

    private PushServiceFactory() {

    }

    public static PushServiceFactory getInstance() {
        return INSTANCE_HOLDER.b();
    }

    public PushService getPushService() {
        return pushService;
    }

}
