// Stand-in for the ad SDK's cross-promoted app entry (serves no ad, so none is ever made).
package com.camocode.android.crosspromo.domain;

public class LinkedAd {
}
