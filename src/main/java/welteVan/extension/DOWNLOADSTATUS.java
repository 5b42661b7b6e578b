package welteVan.extension;

/**
 * Download lifecycle of one recommended app, kept per banner and per list row.
 */
public enum DOWNLOADSTATUS {
	
	//download none
	DOWNLOAD_NONE,
	//download started
	DOWNLOAD_STARTED,
	//download finished
	DOWNLOAD_FINISHED,
	//download installed
	DOWNLOAD_INSTALLED
	
}
