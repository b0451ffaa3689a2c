// Stand-in for the Baidu ad SDK (com.baidu.mobad.feeds): why a request gave no ad.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
