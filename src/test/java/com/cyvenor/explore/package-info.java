/** The tests draw as a phone does (native graphics), as the start command does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.cyvenor.explore;

import org.robolectric.annotation.GraphicsMode;
