// Stand-in for libpag (org.libpag, its JNI renderer can't load here): a composition holds no frames.
package org.libpag;

public class PAGComposition {
}
