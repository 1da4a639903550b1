## Distribution of the consensus entries, one k at a time: reads the consensus
## matrix <filestub>.<k>.gct that GeneWeaver -C -o writes (a k without a file
## is skipped) and writes the Lorenz curve of its off-diagonal entries to
## <filestub>.<k>.lorenz.pdf and their Gini index to <filestub>.<k>.Gini.
consensus.distribution <- function(filestub, nc, N)
{
  for (k in nc) {
    gct <- paste(filestub, k, "gct", sep=".")
    if (!file.exists(gct)) next
    M <- as.matrix(read.delim(gct, skip=2, check.names=FALSE)[, -(1:2)])
    x <- sort(M[upper.tri(M)])
    n <- length(x)
    # all entries 0 are all equal: the line of equality, Gini index 0
    if (sum(x) == 0) x <- rep(1, n)
    lorenz <- c(0, cumsum(x)) / sum(x)
    pdf(paste(filestub, k, "lorenz.pdf", sep="."))
    plot(c(0, 1:n) / n, lorenz, type="l",
         xlab="fraction of entries", ylab="fraction of consensus",
         main=paste(k, "clusters,", N, "samples"))
    abline(0, 1, lty=2)
    dev.off()
    gini <- 2 * sum(1:n * x) / (n * sum(x)) - (n + 1) / n
    write(gini, paste(filestub, k, "Gini", sep="."))
  }
}
