// Stands in for the outside library class Acme.JPM.Encoders.GifEncoder.
package Acme.JPM.Encoders;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the image of a producer as a GIF through the JDK's ImageIO GIF writer, exact for up to
 * 256 colours. The producer must deliver its pixels during startProduction, as a
 * MemoryImageSource does. The stream is flushed, not closed.
 */
public class GifEncoder implements ImageConsumer {

	public GifEncoder(ImageProducer producer, OutputStream out) {
		_producer = producer;
		_out      = out;
	}

	public void encode() throws IOException {
		_producer.startProduction(this);
		if (_image == null)
			throw new IOException("no image was produced");
		// not interlaced: the JDK's interlaced GIFs of fewer than 5 rows read back wrong
		ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("gif").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setProgressiveMode(ImageWriteParam.MODE_DISABLED);
		ImageOutputStream ios = ImageIO.createImageOutputStream(_out);
		writer.setOutput(ios);
		writer.write(null, new IIOImage(_image, null, null), param);
		writer.dispose();
		ios.close(); // leaves _out open
		_out.flush();
	}

	public void setDimensions(int width, int height) {
		_image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels,
						  int off, int scansize) {
		for (int r=0; r<h; r++)
			for (int c=0; c<w; c++)
				_image.setRGB(x+c, y+r, model.getRGB(pixels[off + r*scansize + c] & 0xff));
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels,
						  int off, int scansize) {
		for (int r=0; r<h; r++)
			for (int c=0; c<w; c++)
				_image.setRGB(x+c, y+r, model.getRGB(pixels[off + r*scansize + c]));
	}

	public void imageComplete(int status) { _producer.removeConsumer(this); }

	public void setProperties(Hashtable props) { }
	public void setColorModel(ColorModel model) { }
	public void setHints(int hints) { }

	private final ImageProducer _producer;
	private final OutputStream  _out;
	private BufferedImage       _image;
}
