/*
 * Writes a CSV comparison report: a header, then one line per map giving object type, object, the
 * workbook Rtyp, the database Rtyp shown as Custom or RTM, and Pass or Fail. The maps use the key
 * strings also defined in XLVerification, which builds them.
 */
package com.selmero.excelcomp;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class PrintToCSV {

	public static final String 	OBJECTTYPE = "ObjectType";
	public static final String 	OBJECT = "Object";
	public static final String 	RTYP_FROM_FILE = "Rtyp_From_File";
	public static final String 	RTYP_FROM_DB = "Rtyp_From_Db";
	public static final String CUSTOM = "Custom";
	public static final String RTM = "RTM";
	public static final String PASS_OR_FAIL = "PASS_OR_FAIL";
	public static final String LARGE = "Large";
	public static final String SMALL = "Small";
	public static final String PASS = "Pass";
	public static final String FAIL = "Fail";

	public void  printToCSV(String fullyQualifiedCsvFileName,List<Map> objectOutputList) {

		try {
			File csvFile = new File(fullyQualifiedCsvFileName);
			String dbRtyp=null,fileRtyp=null ;
			// If CSV file is existing, then delete it. 
			if(csvFile.exists())
			{
				csvFile.delete();
			}
			PrintWriter pw = new PrintWriter(csvFile);

			// CSV file header
			pw.print(OBJECTTYPE);
			pw.print(",");
			pw.print(OBJECT);
			pw.print(",");
			pw.print(RTYP_FROM_FILE);
			pw.print(",");
			pw.print(RTYP_FROM_DB);
			pw.print(",");
			pw.print(PASS_OR_FAIL);
			pw.println();

			for (Map map1 : objectOutputList) {
				// Reset per row, so a row without a database value compares against null and gets
				// Fail.
				dbRtyp=null;
				pw.print(map1.get(OBJECTTYPE));
				pw.print(",");
				pw.print(map1.get(OBJECT));
				pw.print(",");
				if(map1.get(RTYP_FROM_FILE)!=null){ 
					fileRtyp = map1.get(RTYP_FROM_FILE).toString();
					pw.print(fileRtyp);
				}
				pw.print(",");
				if(map1.get(RTYP_FROM_DB)!=null){ 
					dbRtyp= map1.get(RTYP_FROM_DB).toString();
					// Database "c" in any case prints Custom; other non-null values print RTM.
					if(dbRtyp.equalsIgnoreCase("c")){
						pw.print(CUSTOM);
					}
					else{
						pw.print(RTM);
					}
				}
				pw.print(",");
				// Custom, Large or Small in the file become "C", anything else "M"; for example
				// "Large" with database "c" gives Pass.
				if(fileRtyp.equalsIgnoreCase(CUSTOM) || fileRtyp.equalsIgnoreCase(LARGE) || fileRtyp.equalsIgnoreCase(SMALL))
				{
					fileRtyp = "C";
				}
				else{
					fileRtyp = "M";
				}
				if(fileRtyp.equalsIgnoreCase(dbRtyp))
				{
					pw.print(PASS);
				}
				else{
					pw.print(FAIL);
				}
				pw.println();
			}
			pw.flush();
			pw.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
}
