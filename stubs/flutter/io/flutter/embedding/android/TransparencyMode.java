// Stand-in for the Flutter embedding's TransparencyMode (nothing renders here).
package io.flutter.embedding.android;

public enum TransparencyMode {
    transparent
}
