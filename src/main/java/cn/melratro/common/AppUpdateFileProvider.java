/*
 * Subclasses FileProvider unchanged, inheriting all of its content-URI file sharing behaviour.
 */
package cn.melratro.common;

import androidx.core.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider{}
