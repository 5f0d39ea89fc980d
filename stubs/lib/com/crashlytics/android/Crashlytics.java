// Stand-in for the Crashlytics kit (not served): crash reports stay on this device.
package com.crashlytics.android;

public class Crashlytics {
}
