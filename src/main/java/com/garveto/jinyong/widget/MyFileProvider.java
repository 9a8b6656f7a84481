/*
 * Subclasses FileProvider without adding anything, so all behavior is inherited.
 */
package com.garveto.jinyong.widget;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
