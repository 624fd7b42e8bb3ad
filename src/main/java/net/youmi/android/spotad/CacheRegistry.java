/*
 * Creates the package's shared external-storage caches as static fields when the class is first
 * used. Each constructor call builds a directory path under the external storage root and creates
 * that directory if it is missing.
 */
package net.youmi.android.spotad;

class CacheRegistry {

	 /**
	  * The second argument is the byte cap that trimCache checks before each store. Only this
	  * instance passes a non-negative third argument; the others pass -1.
	  */
	 static ExternalFileCache adCache = new ExternalFileCache("youmicache/CD1D37A4A08F465A97D040CCD0FF7D1F", 0x12c800, 0xa4cb800L);
	 static ExternalFileCache dataCache = new ExternalFileCache("youmicache/CBB27B6EF764459EAEEE877D9DA42B6D", 0x200000, -1L);
	 static ExternalFileCache mapTileCache = new ExternalFileCache("youmicache/ditu", 0x500000, -1L);
	 static ExternalFileCache thumbCache = new ExternalFileCache("youmicache/1BD3ACC63FA94E5B99B5479664B9CE69", 0x200000, -1L);
	 static ExternalFileCache imageCache = new ExternalFileCache("youmicache/02ECC682A05F4E72AD0DA4C4C2FFC6D9", 0x300000, -1L);
	 static ExternalFileCache fileCache = new ExternalFileCache("youmicache/08AFFB08DEBE4CEEB49A1A8A75AE724E", 0x300000, -1L);
	 static ExternalFileCache largeCache = new ExternalFileCache("youmicache/CD623DCC604A418C8C348607911F93F4", 0x3200000, -1L);
	 static ExternalFileCache richCache = new ExternalFileCache("youmicache/BE802A67DFA74EC0AAE35BD1652C2F88", 0x3200000, -1L);
}
