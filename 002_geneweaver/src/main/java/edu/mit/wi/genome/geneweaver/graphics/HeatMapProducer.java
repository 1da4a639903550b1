package edu.mit.wi.genome.geneweaver.graphics;

import Acme.JPM.Encoders.GifEncoder;

import edu.mit.wi.genome.geneweaver.basic.Assert;
import edu.mit.wi.genome.geneweaver.basic.ErrorHandler;
import edu.mit.wi.genome.geneweaver.basic.Util;
import edu.mit.wi.genome.geneweaver.clustering.NodeInfo;
import edu.mit.wi.genome.geneweaver.clustering.SimilarityMatrix;

import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The <code>HeatMapProducer</code> class draws a heat map-type image using
 * provided color data.
 */
public class HeatMapProducer {
  /**
   * Cell side lengths in pixels; sizeOk accepts any value from MICRO (1) to LARGE (20).
   */
  public static final int MICRO = 1;
  public static final int VERYTINY = 3;
  public static final int TINY = 5;
  public static final int SMALL = 7;
  public static final int NORMAL = 9;
  public static final int LARGE = 20;

  //colors:
  public static final int REDWHITE = 0;
  public static final int BLACKWHITE = 1;


  /**
   * Writes a gif image of the red & white color scale, one column per
   * color, to out.
   */
  public static void createMapTest(OutputStream out) {
    int w = rw.length;
    int h = 100;
    int scansize = w;
    int pix[] = new int[scansize*h];
    for(int c=0; c<scansize; c++) {
      for(int r=0; r<h; r++) {
        // Row-major: pixel (r, c) goes to r*w + c, so each column c shows color rw[c] across all
        // 100 rows.
        int pi = pixIndex(r,c,scansize);
        pix[pi] = rw[c];
      }
    }
    MemoryImageSource img = new MemoryImageSource(scansize,h,pix,0,scansize);
    try { 
      GifEncoder ge = new GifEncoder(img, out);
      ge.encode();
    } catch(IOException e) {
      throw new RuntimeException("GifEncoder failed due to:\n"
                                 + e.getMessage());
    }
  }

  /**
   * Writes a gif image of the similarity matrix M, framed by a black
   * border, to out.
   */
  public static void createMap(SimilarityMatrix M, 
                               OutputStream out,
                               int cellSize, 
                               int map,
                               boolean global) {
    Assert.check(sizeOk(cellSize));
    // Any map value other than BLACKWHITE falls back to red & white.
    int cm[] = (map==BLACKWHITE) ? bw : rw;//determines black&white or red & white
    int side = cellSize*M.size();
    // The image is (side+2) squared with a one-pixel border. For cellSize 3 and 4 items, side is
    // 12 and 144+48+4 = 196 = 14*14.
    int pix[] = new int[side*side + side*4 + 4];
    int index = 0;
    double stats[] = (global ? M.getStats() : null); 
    // Array order fixes the order of rows and columns in the image.
    Object items[] = M.getItems().toArray();//copies all the NodeInfo objects in M into a new array
    //top boundary:
    int black=bw[bw.length - 1];
    for(int c=0; c<side+2; c++) pix[index++] = black;
    //matrix interior:
    for(int r=0; r<M.size(); r++) {
      // Each matrix row is drawn cellSize times to make square cells.
      for(int rr=0; rr<cellSize; rr++) {
        pix[index++] = black;//left boundary
        for(int c=0; c<M.size(); c++) {
          // The diagonal is forced to 1, the last color of the map. Off-diagonal values must lie
          // in [0,1] or sigma2col fails its check.
          float val = r==c ? 1 : M.getVal((NodeInfo)items[r],(NodeInfo)items[c]);
          int col = sigma2col(cm, val, stats);
          for(int cc=0; cc<cellSize; cc++) {
            pix[index++] = col;
          }
        }
        pix[index++] = black;//right boundary
      }
    }

    //bottom boundary:
    for(int c=0; c<side+2; c++) pix[index++] = black;

    MemoryImageSource img = new MemoryImageSource(side+2,side+2,pix,0,side+2);
    try { 
      GifEncoder ge = new GifEncoder(img, out);
      ge.encode();
    } catch(IOException e) {
      throw new RuntimeException("GifEncoder failed due to:\n"
                                 + e.getMessage());
    }
  }

  
  /**
   * The simplified interface for making matrix image.
   */
  public static void createMap(SimilarityMatrix M, OutputStream out) {
    createMap(M, out, VERYTINY, REDWHITE, false);
  }


  /**
   * Ordered light to dark. sigma2col maps larger values to later entries, so the order sets the
   * scale direction.
   */
  static int rw[] = new int[]{
    getRGB(0xFF, 0xFF, 0xFF),//white
    getRGB(0xFF, 0xEB, 0xEB),
    getRGB(0xFF, 0xE1, 0xE1),
    getRGB(0xFF, 0xD2, 0xD2),
    getRGB(0xFF, 0xB4, 0xB4),
    getRGB(0xFF, 0x96, 0x96),
    getRGB(0xFF, 0x6E, 0x6E),
    getRGB(0xFF, 0x46, 0x46),
    getRGB(0xFF, 0x32, 0x32),
    getRGB(0xE1, 0x00, 0x00),
    getRGB(0xD7, 0x00, 0x00),//standard red
  };

  static int bw[] = new int[]{
    getRGB(0xFF, 0xFF, 0xFF), //white
    getRGB(0xF8, 0xF8, 0xF8),
    getRGB(0xDC, 0xDC, 0xDC),
    getRGB(0xB4, 0xB4, 0xB4),
    getRGB(0x99, 0x99, 0x99),
    getRGB(0x80, 0x80, 0x80), //gray
    getRGB(0x5F, 0x5F, 0x5F),
    getRGB(0x50, 0x50, 0x50),
    getRGB(0x32, 0x32, 0x32),
    getRGB(0x1E, 0x1E, 0x1E),
    getRGB(0x00, 0x00, 0x00)  //black
  };

  /**
   * maps a similarity value in [0,1] to a color of the given map
   */
  static int sigma2col(int map[], float val, double stats[]) {
    Assert.check(val>=0 && val<=1);    
    if(stats != null) {//global scaling
      if(val < stats[2]) val = (float)(.5*(val-stats[0]) / (stats[2]-stats[0]));
      else val = (float)(.5 + .5*(val-stats[2]) / (stats[1]-stats[2]));
    }
    // Without stats, val picks entry (int)(val*11), clamped to the last: 0.5 gives entry 5, and
    // 1.0 gives 11, clamped to 10.
    return map[Util.min(map.length-1, (int)(val*map.length))];
  }

  /**
   * returns the index for pixel [n,m]
   */
  static int pixIndex(int n, int m, int scansize) {
    return n*scansize + m;
  }

  public static boolean sizeOk(int s) {
    // Keeps cell sizes within 1 to 20 pixels.
    return s>=MICRO && s<=LARGE;
  }

  /**
   * returns the name of the specified color map.
   */
  public static String cmap2string(int cmap) {
    if(cmap==REDWHITE) return "red & white";
    if(cmap==BLACKWHITE) return "black & white";
    ErrorHandler.exit("unrecognized color map: " + cmap); return "";
  }

  
  public static final int getRGB(int r, int g, int b) {
    // Alpha 255 makes the color fully opaque.
    return getRGB(r,g,b, 255);
  }

  public static final int getRGB(int r, int g, int b, int a) {
    // Packs ARGB into one int, each part masked to 8 bits. For example getRGB(0xFF,0xEB,0xEB)
    // gives 0xFFFFEBEB.
    return (a&0xFF)<<24
         | (r&0xFF)<<16
         | (g&0xFF)<<8
         | (b&0xFF)<<0;
  }


}
