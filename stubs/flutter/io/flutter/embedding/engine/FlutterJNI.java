// Stand-in for the Flutter engine's native bridge: there is no native engine here.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
