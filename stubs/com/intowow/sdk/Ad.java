// Stand-in for com.intowow.sdk.Ad of the Intowow SDK (not served); written from its caller
// LoadAdTask: a loaded ad.
package com.intowow.sdk;

public interface Ad {
}
