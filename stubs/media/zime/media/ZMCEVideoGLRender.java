package zime.media;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for the media engine's remote-video renderer (zime.media): it keeps the surface that
 * the remote picture is shown on. It draws nothing and sets no renderer on the surface.
 */
public class ZMCEVideoGLRender {

	GLSurfaceView glSurface;

	public ZMCEVideoGLRender() {
	}

	public void SetGLSurface(GLSurfaceView surface) {
		glSurface = surface;
	}
}
