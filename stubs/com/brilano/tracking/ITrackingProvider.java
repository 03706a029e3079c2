/* Stand-in for the maker's SDK: a tracking service (not rebuilt here) that ZenSDK is handed. */
package com.brilano.tracking;

public interface ITrackingProvider {
}
