package com.talletia.ucs.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's camera under Robolectric, whose Camera hands over an empty picture: a
 * picture taken is a JPEG of the camera's picture size (640 x 480 when none is set), a plain sky
 * over a grey ground, delivered to the callbacks a moment later on the main thread, as a camera does.
 * Setting the display orientation leaves the sensor's orientation as the phone has it.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera
{
    @RealObject
    private Camera camera;

    @Override
    @Implementation
    protected void setDisplayOrientation(int degrees)
    {
        int id = ReflectionHelpers.getField(this, "id");
        Camera.CameraInfo sensor = new Camera.CameraInfo();
        Camera.getCameraInfo(id, sensor);
        super.setDisplayOrientation(degrees);
        addCameraInfo(id, sensor);
    }

    @Override
    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg)
    {
        Camera.Size size = camera.getParameters().getPictureSize();
        int width = size != null && size.width > 0 ? size.width : 640, height = size != null && size.height > 0 ? size.height : 480;
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                picture.setRGB(x, y, (y < height / 2 ? new Color(120, 170, 230) : new Color(110, 110, 110)).getRGB());
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(picture, "jpg", data);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        // The raw callback is never called and the preview state is left as it was, unlike
        // Android's Camera, which calls a given raw callback and stops the preview once the
        // picture is taken.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null)
            {
                shutter.onShutter();
            }
            if (jpeg != null)
            {
                jpeg.onPictureTaken(data.toByteArray(), camera);
            }
        });
    }
}
