package com.pelvoro.opencv;

import android.support.annotation.Keep;

/** An element of OpenCVProcessor.detectHoughCircles' result. */
@Keep
public class HoughCircles {
}
