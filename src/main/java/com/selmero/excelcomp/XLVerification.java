/*
 * Compares each object's Rtyp recorded in a workbook with the one held in the database and writes
 * the result as CSV. main loads config.properties from the directory in the first argument, reads
 * rows of the first sheet into maps, asks ExcecuteSQL for each row's database Rtyp, then passes
 * the enriched maps to PrintToCSV.
 */
package com.selmero.excelcomp;

import com.selmero.util.ReadProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XLVerification {
	public static final String OBJECTTYPE = "ObjectType";
	public static final String OBJECT = "Object";
	public static final String RTYP_FROM_FILE = "Rtyp_From_File";
	public static final String RTYP_FROM_DB = "Rtyp_From_Db";
	static Logger logger= Logger.getLogger(XLVerification.class.getName());


	public static void main(String[] args) throws IOException, Exception {

		// The path is joined directly to "config.properties", so it must end with a separator, for
		// example "/etc/app/".
		String configLocation=args[0];

		ReadProperties readConfig = new ReadProperties();
		readConfig.initProperties(configLocation+"config.properties");
		String excelFileToBeRead = readConfig.getExcelFileToBeRead();


		File fileExcelPath = new File(excelFileToBeRead);
		if (fileExcelPath.exists()) 
			logger.info("Excel File available");
		else 
		{
			logger.info("Excel File not available");
			// The program exits with status 0 even though no report is written.
			System.exit(0);
		}
		// The report sits beside the workbook, in place of its extension whatever its case, so it
		// never takes the workbook's own name. For example, "/d/in.xlsx" gives "/d/in_Report.csv",
		// and so does "/d/in.XLSM".
		String generatedCSVFile = fileExcelPath.getAbsolutePath().replaceFirst("(\\.[^./\\\\]*)?$", "_Report.csv");

		FileInputStream fis = new FileInputStream(fileExcelPath);
		XSSFWorkbook workBook = new XSSFWorkbook(fis);
		XSSFSheet workSheet = workBook.getSheetAt(0);
		XSSFRow allRow = null;

		// getLastRowNum is zero-based, so adding one makes the loop include the last row; with
		// last index 9, rows 6 to 9 are read.
		int totalRow = workSheet.getLastRowNum()+1;

		Map<String,String> excelRecordsMap = null;
		List<Map> excelRowList = new ArrayList<>();
		//Reading XLSX row from 7th row 
		for (int row = 6; row < totalRow; row++) {
			excelRecordsMap = new HashMap<>();
			allRow = workSheet.getRow(row);

			// Reading stops at the first absent row, so rows after a gap are ignored.
			if (allRow == null || allRow.toString().length() == 0 ) {
				break;
			}
			// The first three cells must exist and hold text, giving type, object name and file
			// Rtyp.
			excelRecordsMap.put(OBJECTTYPE, allRow.getCell(0).getStringCellValue().trim());
			excelRecordsMap.put(OBJECT, allRow.getCell(1).getStringCellValue().trim());
			excelRecordsMap.put(RTYP_FROM_FILE, allRow.getCell(2).getStringCellValue().trim());
			excelRowList.add(excelRecordsMap);		

		}
		workBook.close();
		fis.close();

		Map<String,String> objectOutputMap =null;
		List<Map> objectOutputList = new ArrayList<>();
		String rtypDB=null;
		for (Map map : excelRowList) {
			// One query and connection per row; an unknown type yields null, which the report
			// marks Fail.
			rtypDB = ExcecuteSQL.executeSQL(map.get(OBJECTTYPE).toString(), map.get(OBJECT).toString(), configLocation);
			objectOutputMap = new HashMap<String, String>();
			objectOutputMap.put(OBJECTTYPE, map.get(OBJECTTYPE).toString());
			objectOutputMap.put(OBJECT, map.get(OBJECT).toString());
			objectOutputMap.put(RTYP_FROM_FILE,map.get(RTYP_FROM_FILE).toString());
			objectOutputMap.put(RTYP_FROM_DB,rtypDB);
			objectOutputList.add(objectOutputMap);
		}

		PrintToCSV print = new PrintToCSV();
		print.printToCSV(generatedCSVFile,objectOutputList);

		logger.info("CSV File Location "+generatedCSVFile);
		logger.info("Printing Completed...");
	}

}
