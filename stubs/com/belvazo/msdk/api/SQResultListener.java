/*
 * Stand-in (stubs/): the result callback of the sign-in and billing SDK behind the demo screen.
 */
package com.belvazo.msdk.api;

import android.os.Bundle;

public interface SQResultListener {
	void onFailture(int code, String msg);

	void onSuccess(Bundle result);
}
