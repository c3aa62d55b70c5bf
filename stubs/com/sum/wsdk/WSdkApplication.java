// Stand-in for the channel SDK's application class (the SDK is not rebuilt): it does no start-up work.
package com.sum.wsdk;

import android.app.Application;

public class WSdkApplication extends Application {
}
