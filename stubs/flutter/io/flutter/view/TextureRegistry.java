// Stand-in for the Flutter engine's TextureRegistry: no textures are made here.
package io.flutter.view;

public interface TextureRegistry {
}
