/** Every test of the app shares one Robolectric sandbox (native graphics, for screenshots), so one device stand-in serves them all. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.calneno;

import org.robolectric.annotation.GraphicsMode;
