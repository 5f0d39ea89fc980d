/*
 * Declares the int values BACK and FRONT, checked at compile time through a source-retained
 * IntDef.
 */
package com.sybetra.camera;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        CameraFacing.BACK,
        CameraFacing.FRONT
})
@Retention(RetentionPolicy.SOURCE)
public @interface CameraFacing {
    int BACK = 0;
    int FRONT = 1;
}
