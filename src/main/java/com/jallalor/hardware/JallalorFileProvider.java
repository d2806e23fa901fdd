/*
 * Subclass of the AndroidX FileProvider that adds no behavior of its own.
 */
package com.jallalor.hardware;

import androidx.core.content.FileProvider;

public class JallalorFileProvider extends FileProvider {
}
