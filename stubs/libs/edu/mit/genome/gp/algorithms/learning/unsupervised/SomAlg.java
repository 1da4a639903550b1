// Stands in for the outside library class edu.mit.genome.gp.algorithms.learning.unsupervised.SomAlg.
package edu.mit.genome.gp.algorithms.learning.unsupervised;

import edu.mit.genome.dataobj.Dataset;

import java.util.Random;

/**
 * A self-organising map over the rows of a dataset: a numRows x numCols grid of centroids, the
 * centroid of grid cell (r,c) being number r*numCols+c. Centroids start at data rows drawn from
 * the seed; each iteration draws a row and moves the nearest centroid and its bubble (the grid
 * cells within a radius shrinking from max(numRows,numCols)-1 to 0) towards it, with a learning
 * rate going linearly from alphaInit to alphaFinal. The same seed gives the same map.
 */
public class SomAlg {

	/**
	 * Parameters of a run. Only RANDOM_DATAPOINTS and BUBBLE are known, and the convergence
	 * cutoff and epsilon are not used: a run always makes maxIterations updates.
	 */
	public static class CSomParams {

		public CSomParams(Dataset ds, int numRows, int numCols, int maxIterations,
						  int initialization, int seed, int neighborhood, float alphaInit,
						  float alphaFinal, float convergenceCutoff, float epsilon) {
			_ds            = ds;
			_numRows       = numRows;
			_numCols       = numCols;
			_maxIterations = maxIterations;
			_seed          = seed;
			_alphaInit     = alphaInit;
			_alphaFinal    = alphaFinal;
		}

		public int   getNumRows()       { return _numRows; }
		public int   getNumCols()       { return _numCols; }
		public int   getMaxIterations() { return _maxIterations; }
		public int   getSeed()          { return _seed; }
		public float getAlphaInit()     { return _alphaInit; }
		public float getAlphaFinal()    { return _alphaFinal; }

		private final Dataset _ds;
		private final int     _numRows;
		private final int     _numCols;
		private final int     _maxIterations;
		private final int     _seed;
		private final float   _alphaInit;
		private final float   _alphaFinal;
	}

	public SomAlg(CSomParams params) { _p = params; }

	public CSomParams getSomParams() { return _p; }

	/**
	 * Places each centroid at a data row drawn from the seed.
	 */
	public void beforeLoopRun() {
		Dataset ds = _p._ds;
		_random    = new Random(_p._seed);
		_centroids = new float[getNumCentroids()][ds.getColumnCount()];
		for (int c=0; c<_centroids.length; c++) {
			int row = _random.nextInt(ds.getRowCount());
			for (int j=0; j<ds.getColumnCount(); j++)
				_centroids[c][j] = ds.getElement(row, j);
		}
	}

	public void loopRun() {
		Dataset ds       = _p._ds;
		int     n        = _p._maxIterations;
		float   radius0  = Math.max(_p._numRows, _p._numCols) - 1;
		for (int t=0; t<n; t++) {
			int   row    = _random.nextInt(ds.getRowCount());
			float alpha  = _p._alphaInit + (_p._alphaFinal - _p._alphaInit) * t / n;
			int   radius = Math.round(radius0 * (n - t) / n);
			int   winner = nearest(row);
			int   wr     = winner / _p._numCols;
			int   wc     = winner % _p._numCols;
			for (int c=0; c<_centroids.length; c++) {
				int dr = c / _p._numCols - wr;
				int dc = c % _p._numCols - wc;
				if (dr*dr + dc*dc > radius*radius)
					continue;
				for (int j=0; j<ds.getColumnCount(); j++)
					_centroids[c][j] += alpha * (ds.getElement(row, j) - _centroids[c][j]);
			}
		}
	}

	/**
	 * Gives each row to its nearest centroid and counts the rows of each centroid.
	 */
	public void afterLoopRun() {
		int rows = _p._ds.getRowCount();
		_cluster = new int[rows];
		_count   = new int[getNumCentroids()];
		for (int i=0; i<rows; i++) {
			_cluster[i] = nearest(i);
			_count[_cluster[i]]++;
		}
	}

	public int getNumCentroids()  { return _p._numRows * _p._numCols; }
	public int getCluster(int row) { return _cluster[row]; }
	public int getClusterNum(int c) { return _count[c]; }

	// the centroid nearest in euclidean distance to the given data row, the first of equals
	private int nearest(int row) {
		Dataset ds   = _p._ds;
		int     best = 0;
		double  min  = Double.POSITIVE_INFINITY;
		for (int c=0; c<_centroids.length; c++) {
			double d = 0;
			for (int j=0; j<ds.getColumnCount(); j++) {
				double x = ds.getElement(row, j) - _centroids[c][j];
				d += x*x;
			}
			if (d < min) {
				min  = d;
				best = c;
			}
		}
		return best;
	}

	private final CSomParams _p;
	private Random           _random;
	private float[][]        _centroids;
	private int[]            _cluster;
	private int[]            _count;
}
