// Stand-in for the Intowow ad SDK (com.intowow.sdk): an ad, as its listener receives it.
package com.intowow.sdk;

public interface Ad {
}
