/*
 * An empty Glide module, annotated so Glide generates the app's request API.
 */
package com.callalin.fo4.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class NFOGlideApp extends AppGlideModule
{
}
