package com.zenvolio.core.image.glide.transformation;

/**
 * Shared parts of the app's Glide transformations.
 */
public class TransformationUtils {

    public enum CornerType {
        ALL, TOP
    }
}
