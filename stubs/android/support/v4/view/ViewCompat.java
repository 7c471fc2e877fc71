/*
 * Stand-in for support-v4's ViewCompat as hellocharts 1.5.8 calls it (the pom leaves com.android.support out beside
 * AndroidX; a Gradle build's Jetifier points these calls at androidx.core.view.ViewCompat): hands the call to AndroidX's.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
