// Stand-in for the Flutter embedding's RenderMode (nothing renders here).
package io.flutter.embedding.android;

public enum RenderMode {
    texture
}
