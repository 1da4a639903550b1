package edu.mit.wi.genome.geneweaver.basic;

public class MathLib {

    public static final double EPS = 1e-8;

    /**
     * log-factorials below this number are taken from
     * a precomputed table.
     */
    private final static int FACTLIM = 2000;

    private final static double TINY = 1.0e-20;


    //
    //  PUBLIC STATIC METHODS
    //

    /**
     * Log-factorial, looked up in a precomputed table for
     * numbers less than FACTLIM.
     *
     * @param n the number to compute the factorial of
     * @return the natural logarithm of the factorial of n
     */
    public static double logFact(int n) {
	// n must be non-negative, or the table lookup throws ArrayIndexOutOfBoundsException.
	if (n<FACTLIM)  {
	    return(_factorial[n]);
	} else {	    
	    // special case, use cummulative sum.
	    double l=0;
	    // Sums log(n) down to log(FACTLIM), then the table adds the rest; n=2001 gives log 2001 +
	    // log 2000 + _factorial[1999].
	    while (n>=FACTLIM) {
		l+=Math.log(n--);
	    }
	    return(l+_factorial[n]);
	}
    }


    /**
     * Log Gamma function.
     *
     * computes the log of the Gamma function of z 
     * using the Lanczos approximation; whole numbers
     * use the log-factorial instead.
     */
    public static double logGamma(double X) {
	// Whole numbers use Gamma(X) = (X-1)!; whole X of 1 or below, including 0 and negatives,
	// return 0.
	if (X-Math.round(X)==0) {
	    return((X<=1)?0:logFact((int)X-1));
	} else {
	    double x=X,y=X;
	    double tmp=(x+5.5);
	    tmp-=(x+0.5)*Math.log(tmp);
	    double ser=1.000000000190015;
	    for (int j=0;j<=5;j++) {
		ser+=_cof[j]/(++y);
	    }
	    return(-tmp+Math.log(2.5066282746310007 *ser/x));
	}
    }


    public static int sign(double x) {
	return (x>0)?1:((x<0)?-1:0);
    }


    public static double round(double v,int n) {
	// Rounds to n decimal places: v=3.14159, n=2 gives round(314.159)=314, then 3.14. A negative n
	// rounds to tens, hundreds and so on.
	double mul=Math.pow(10,n);
	return (Math.round(v*mul)/mul);
    }

    public static float round(float v,int n) {
	return( (float)round((double)v,n));
    }


    /**
     * Pearson Correlation
     */
    public static double pearsn(float[] x, float[] y) {
	// An empty pair makes n zero, so the means and the result become NaN.
	Assert.check(x.length == y.length);
	double syy=0.0;
	double sxy=0.0;
	double sxx=0.0;
	double ay=0.0;
	double yt, xt;
	double ax = 0.0;
	long n=x.length;
	for (int j=0; j<n; j++) {
	    ax += x[j];
	    ay += y[j];
	}
	ax /= n;
	ay /= n;
	// Works on centred values in a second pass instead of raw sums of squares, which avoids
	// cancellation.
	for (int j=0; j<n; j++) {
	    xt=x[j]-ax;
	    yt=y[j]-ay;
	    sxx += xt*xt;
	    syy += yt*yt;
	    sxy += xt*yt;
	}
	// TINY keeps a zero-variance input from dividing by zero; the result is then 0.
	return sxy/(Math.sqrt(sxx*syy)+TINY);
    }



    //
    //	PRIVATE STATIC FIELDS
    //

    // static constants
    private static double[] _cof=new double[6];
    static {
	_cof[0]=76.18009172947146;
	_cof[1]=-86.50532032941678;
	_cof[2]=24.01409824083091;
	_cof[3]=-1.231739572450155;
	_cof[4]=0.1208650973866179e-2;
	_cof[5]=-0.5395239384953e-5;
    }

    // factorial
    private static double[] _factorial = new double[FACTLIM];
    static {
	_factorial[0]=0;
	for (int i=1;i<_factorial.length;i++) {
	    // Running sum of logs, so _factorial[3] = log 1 + log 2 + log 3 = log 6.
	    _factorial[i]=Math.log(i)+_factorial[i-1];
	}
    }

}
