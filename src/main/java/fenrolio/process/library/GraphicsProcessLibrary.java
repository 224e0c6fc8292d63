/*
 * Builds the text of a graphics script library, one line at a time, and stores it with the library
 * name "Graphics" when the object is constructed. The script functions create, load, export and
 * delete graphics by integer ID, and read or write their pixels. Each of these steps goes through
 * the SYSTEM_PROCESS_DRIVER_GRAPHICS_* functions. Every pixel write or read follows one pattern:
 * open a 2D engine on a graphics ID, move the pixels, then dispose the engine. The code uses the
 * same append-per-line layout that ProcessLibraryGenerator writes out.
 */
package fenrolio.process.library;

/**
 * グラフィックス処理のためのプロセスライブラリを定義します。
 */
public class GraphicsProcessLibrary extends ProcessLibrary {

/**
 * All the work happens in the constructor: it sets the inherited name, joins the script lines and
 * stores the result in the inherited library field.
 */
public GraphicsProcessLibrary(){

	this.name = "Graphics";

// Each script line is appended and then followed by one separator, so the stored script keeps the
// same line structure as the listing below.
StringBuffer codeBuffer = new StringBuffer();
// The separator comes from the running JVM, so the stored script text uses "\r\n" on Windows and
// "\n" on most other systems.
String lfc = System.getProperty("line.separator");

codeBuffer.append( "// ====================================================================================================" );	codeBuffer.append( lfc );
codeBuffer.append( "// VCSSL Graphics API Library" );	codeBuffer.append( lfc );
codeBuffer.append( "// ----------------------------------------------------------------------------------------------------" );	codeBuffer.append( lfc );
codeBuffer.append( "// VERSION: For VCSSL 3.3 or later." );	codeBuffer.append( lfc );
codeBuffer.append( "// ENGINE: For RINEARN R3604 or later." );	codeBuffer.append( lfc );
codeBuffer.append( "// ====================================================================================================" );	codeBuffer.append( lfc );
// These three constants are Japanese messages for a file that is not found, an empty path, and a
// path that is a directory. Call sites append the offending path to the first and third.
codeBuffer.append( "private const string ERROR_FILE_NOT_FOUND = \"ファイルが見つかりません: \";" );	codeBuffer.append( lfc );
codeBuffer.append( "private const string ERROR_EMPTY_FILE_PATH = \"ファイルのパスに、空の文字列が指定されました。\";" );	codeBuffer.append( lfc );
codeBuffer.append( "private const string ERROR_FILE_IS_DIRECTORY = \"このファイルはディレクトリであり、読み込みや書き込みは行えません： \";" );	codeBuffer.append( lfc );
// An empty path reports an error and ends the script. A directory path only reports an error. Any
// other path passes with no action, and this function never checks whether the file exists.
codeBuffer.append( "private void checkFilePath(string filePath) {" );	codeBuffer.append( lfc );
codeBuffer.append( "	if (filePath == \"\") {" );	codeBuffer.append( lfc );
codeBuffer.append( "		___error(ERROR_EMPTY_FILE_PATH);" );	codeBuffer.append( lfc );
codeBuffer.append( "		___exit();" );	codeBuffer.append( lfc );
// ___isdir returns an array, and only its first element, cast to bool, decides the directory case.
codeBuffer.append( "	} else if (((bool)(___isdir(filePath)[0]))) {" );	codeBuffer.append( lfc );
codeBuffer.append( "		___error(ERROR_FILE_IS_DIRECTORY + filePath);" );	codeBuffer.append( lfc );
codeBuffer.append( "	}" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Creates an empty graphics and returns the ID that the driver hands out.
codeBuffer.append( "int newGraphics(){" );	codeBuffer.append( lfc );
codeBuffer.append( "  return SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// The path check runs before the existence check, so an empty string hits the empty-path message
// and never reaches ___exists. A missing file reports ERROR_FILE_NOT_FOUND and exits before the
// load.
codeBuffer.append( "int newGraphics( string filePath ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  checkFilePath(filePath);" );	codeBuffer.append( lfc );
codeBuffer.append( "  bool exist = ___exists(filePath);" );	codeBuffer.append( lfc );
codeBuffer.append( "  if(!exist){" );	codeBuffer.append( lfc );
codeBuffer.append( "    System.error(ERROR_FILE_NOT_FOUND + filePath);" );	codeBuffer.append( lfc );
codeBuffer.append( "    System.exit();" );	codeBuffer.append( lfc );
codeBuffer.append( "  }" );	codeBuffer.append( lfc );
codeBuffer.append( "  " );	codeBuffer.append( lfc );
codeBuffer.append( "  return SYSTEM_PROCESS_DRIVER_GRAPHICS_loadGraphics( filePath );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Width is read from the second dimension of red and height from the first, so the channel arrays
// are indexed [y][x]. For example, a red array of 3 rows of 4 values gives width 4 and height 3.
// Only red's sizes are consulted, so green, blue and alpha should have the same shape. The engine
// exists only for the setPixel call, and the ID returned is the graphics itself.
codeBuffer.append( "int newGraphics( int red[][], int green[][], int blue[][], int alpha[][] ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = length(red, 1 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = length(red, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( rendererID, red, green, blue, alpha );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return id;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Here the pixels come in one array indexed [y][x][channel], and its first two dimensions give
// height and width. The create, set and dispose steps follow the same order as in the four-array
// form.
codeBuffer.append( "int newGraphics( int rgba[][][] ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int id = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = length(rgba, 0);" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = length(rgba, 1);" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( rendererID, rgba );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return id;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Makes a recolored copy of graphics id. It reads the four channels and replaces each pixel whose
// four values all equal the "from" color. It then builds a new graphics from the edited arrays and
// returns that new ID, not id. For example, from (255,255,255,255) to (255,255,255,0) turns each
// opaque white pixel fully transparent. Pixels that differ in even one channel are left as they
// are.
codeBuffer.append( "int newGraphics( int id, int fromRed, int fromGreen, int fromBlue, int fromAlpha, int toRed, int toGreen, int toBlue, int toAlpha ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixR[][] = getGraphicsPixelRed( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixG[][] = getGraphicsPixelGreen( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixB[][] = getGraphicsPixelBlue( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixA[][] = getGraphicsPixelAlpha( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = length(pixR, 1);" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = length(pixR, 0);" );	codeBuffer.append( lfc );
codeBuffer.append( "  " );	codeBuffer.append( lfc );
codeBuffer.append( "  for( int i=0; i<height; i++ ){" );	codeBuffer.append( lfc );
codeBuffer.append( "    for( int j=0; j<width; j++ ){" );	codeBuffer.append( lfc );
codeBuffer.append( "      if( pixR[i][j]==fromRed && pixG[i][j]==fromGreen && pixB[i][j]==fromBlue && pixA[i][j]==fromAlpha ){" );	codeBuffer.append( lfc );
codeBuffer.append( "        pixR[i][j] = toRed;" );	codeBuffer.append( lfc );
codeBuffer.append( "        pixG[i][j] = toGreen;" );	codeBuffer.append( lfc );
codeBuffer.append( "        pixB[i][j] = toBlue;" );	codeBuffer.append( lfc );
codeBuffer.append( "        pixA[i][j] = toAlpha;" );	codeBuffer.append( lfc );
codeBuffer.append( "      }" );	codeBuffer.append( lfc );
codeBuffer.append( "    }" );	codeBuffer.append( lfc );
codeBuffer.append( "  }" );	codeBuffer.append( lfc );
// The arrays are used to build the new graphics first and are freed only after newGraphics
// returns.
codeBuffer.append( "  int newID = newGraphics( pixR, pixG, pixB, pixA );" );	codeBuffer.append( lfc );
codeBuffer.append( "  free pixR;" );	codeBuffer.append( lfc );
codeBuffer.append( "  free pixG;" );	codeBuffer.append( lfc );
codeBuffer.append( "  free pixB;" );	codeBuffer.append( lfc );
codeBuffer.append( "  free pixA;" );	codeBuffer.append( lfc );
codeBuffer.append( "  return newID;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Unpacks elements 0 to 3 of each array as red, green, blue and alpha. Both arrays therefore need
// at least four elements.
codeBuffer.append( "int newGraphics( int id, int fromColor[], int toColor[] ){" );	codeBuffer.append( lfc );
codeBuffer.append( "	int id = newGraphics( id, fromColor[0], fromColor[1], fromColor[2], fromColor[3], toColor[0], toColor[1], toColor[2], toColor[3] );" );	codeBuffer.append( lfc );
codeBuffer.append( "	return id;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Releases the graphics through the driver. The ID should not be used after this call.
codeBuffer.append( "void deleteGraphics( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// getGraphicsWidth and getGraphicsHeight hand the ID straight to the driver's size queries.
codeBuffer.append( "int getGraphicsWidth( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
codeBuffer.append( "int getGraphicsHeight( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  return SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Uses a fixed quality of 100.0 and otherwise behaves like the four-argument form. The path is
// checked before anything is written.
codeBuffer.append( "void exportGraphics( int id, string name, string format ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  checkFilePath(name);" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( id, name, format, 100.0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Passes the caller's quality value to the driver unchanged after the path check.
codeBuffer.append( "void exportGraphics( int id, string name, string format, double quality ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  checkFilePath(name);" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( id, name, format, quality );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Writes the given channels into the existing graphics id through a temporary engine sized from
// red ([y][x], as in newGraphics). The engine is disposed right after the write.
codeBuffer.append( "void setGraphicsPixel( int id, int red[][], int green[][], int blue[][], int alpha[][] ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = length(red, 1);" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = length(red, 0);" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel( rendererID, red, green, blue, alpha );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// This is the single-array version of the pixel write, with rgba indexed [y][x][channel] and
// height and width taken from its first two dimensions.
codeBuffer.append( "void setGraphicsPixel( int id, int rgba[][][] ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = length( rgba, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = length( rgba, 1 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( id, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_setPixel3( rendererID, rgba );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Pixels are never read from id directly. The code makes a scratch graphics of the same size,
// opens an engine on it, draws id at (0,0), and reads the engine's pixels. The engine is disposed
// before the scratch graphics it is bound to, and id itself is only drawn from.
codeBuffer.append( "int[][][] getGraphicsPixel( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixel[][][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixel3( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return pixel;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Uses the same scratch-graphics read path as getGraphicsPixel but returns only the red channel as
// a 2D array.
codeBuffer.append( "int[][] getGraphicsPixelRed( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelRed( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return pixel;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Same scratch-copy sequence, returning the green channel.
codeBuffer.append( "int[][] getGraphicsPixelGreen( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelGreen( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return pixel;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Same scratch-copy sequence, returning the blue channel.
codeBuffer.append( "int[][] getGraphicsPixelBlue( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelBlue( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return pixel;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );
// Same scratch-copy sequence, returning the alpha channel.
codeBuffer.append( "int[][] getGraphicsPixelAlpha( int id ){" );	codeBuffer.append( lfc );
codeBuffer.append( "  int width = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsWidth( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int height = SYSTEM_PROCESS_DRIVER_GRAPHICS_getGraphicsHeight( id );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int tmpGraphicsID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphics();" );	codeBuffer.append( lfc );
codeBuffer.append( "  int rendererID = SYSTEM_PROCESS_DRIVER_GRAPHICS_createGraphicsEngine2D( tmpGraphicsID, width, height );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_drawGraphics( rendererID, id, 0, 0 );" );	codeBuffer.append( lfc );
codeBuffer.append( "  int pixel[][] = SYSTEM_PROCESS_DRIVER_GRAPHICS_getPixelAlpha( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphicsEngine2D( rendererID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( tmpGraphicsID );" );	codeBuffer.append( lfc );
codeBuffer.append( "  return pixel;" );	codeBuffer.append( lfc );
codeBuffer.append( "}" );	codeBuffer.append( lfc );


		// The finished script text goes into the inherited library field. The name assigned above
		// is stored there too.
		library = codeBuffer.toString();
	}

}
