package FileCounter;

/**
 * One category row: the folders searched, the extensions counted and its row colour. The result
 * fields hold display text and stay empty until the scan thread fills them.
 */
final class FileCategory {
	
	// set by constructor
	
	String						name;				// category name
	String						folders[];			// folders 
	String						extensions[];		// extensions
	
	int							red;				// color R
	int							green;				// color G
	int							blue;				// color B
	
	// results
	
	String						totalCount;			// total count
	/**
	 * Sizes are whole kilobytes: bytes divided by 1024, rounded down.
	 */
	String						totalSizeKb;		// total size Kb
	String						pmCount;			// PM count
	String						pmSizeKb;			// PM size Kb
	String						mmcCount;			// MMC count
	String						mmcSizeKb;			// MMC size Kb
	
	//////////////////////////////////////////////////////////////

	public FileCategory(String name,String folders[],String extensions[],int red,int green,int blue){

		this.name=name;					// set name
		this.folders=folders;			// set folders
		this.extensions=extensions;		// set extensions
		this.red=red;					// set R
		this.green=green;				// set G
		this.blue=blue;					// set B
		
		// Empty strings let paint draw every row before that row's scan finishes.
		totalCount="";					// total	- count
		totalSizeKb="";					// total 	- KB size
		pmCount="";						// PM		- count
		pmSizeKb="";					// PM		- KB size
		mmcCount="";					// MMC		- count
		mmcSizeKb="";					// MMC		- KB size
	}
}
