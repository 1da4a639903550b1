// Stands in for the outside library class edu.mit.genome.dataobj.jg.Decoder.
package edu.mit.genome.dataobj.jg;

import edu.mit.genome.gp.io.UniversalDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;

/**
 * Reads a .gct or .odf file into a Dataset.
 */
public class Decoder {

	public static Dataset decodeDataset(String fileName) throws IOException, ParseException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			return new Dataset((edu.mit.genome.dataobj.Dataset)UniversalDecoder.parse(in, fileName));
		} finally {
			in.close();
		}
	}
}
