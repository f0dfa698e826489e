/** Native graphics, as the app's tests use: one Robolectric sandbox loads the native stand-ins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.melsatra.insta360.sdk;

import org.robolectric.annotation.GraphicsMode;
