/*
 * Subclass of the support-library FileProvider that adds no behaviour.
 */
package com.belverix.core;

import android.support.v4.content.FileProvider;

public class FileProviderUtil extends FileProvider {
}
