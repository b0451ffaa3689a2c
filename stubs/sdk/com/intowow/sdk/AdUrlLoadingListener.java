// Stand-in for the Intowow ad SDK (com.intowow.sdk): asked before an ad opens a url.
package com.intowow.sdk;

public interface AdUrlLoadingListener {
    boolean shouldOverrideUrlLoading(String url);
}
