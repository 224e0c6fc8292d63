/*
 * Builds, once at construction, the source text of a script-level library for 3D graphs and stores
 * it under the name "Graph3D". Each script function in the text is a thin wrapper that forwards
 * its arguments to a SYSTEM_PROCESS_DRIVER_GRAPH3D_ or SYSTEM_PROCESS_DRIVER_GRAPHICS_ function,
 * so script code handles graphs through integer IDs. Most wrappers pass their arguments through
 * unchanged. The sized constructor, the two file loaders and the image exports instead combine
 * several driver calls or reshape their arguments. A shared error-message constant is declared
 * ahead of the functions and used by setGraph3DFile.
 */
package fenrolio.process.library;

/**
 * 3Dグラフプロセス関係のライブラリ
 */
public class Graph3DProcessLibrary extends ProcessLibrary {

	/**
	 * 3Dグラフプロセス関係のライブラリを生成します。
	 */
	public Graph3DProcessLibrary() {
		// The library name, assigned together with the library text at the end; both fields come
		// from ProcessLibrary.
		name = "Graph3D";
		// Every script line is appended as a string followed by br, so the text is assembled line
		// by line; the buffer stays local to the constructor and only its final string is kept.
		StringBuffer buffer = new StringBuffer();
		// Using the platform line separator means the stored text ends its lines differently from
		// one platform to another.
		String br = System.getProperty("line.separator");
		// Appending an empty string and then br yields a blank line; these blank lines only
		// separate functions in the generated text and add no code.
		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Concatenating the char '"' into the Java string inserts a literal double quote, so the
		// generated line declares a script string constant holding the not-found message;
		// setGraph3DFile appends the missing path to it.
		buffer.append("private const string ERROR_FILE_NOT_FOUND = " + '"' + "ファイルが見つかりません: " + '"' + ";");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Parameterless wrapper: returns the new graph's ID straight from the driver and sets no
		// window title, location or size.
		buffer.append("int newGraph3D(){");
		buffer.append(br);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3D();");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Creates the graph first because the three setters that follow all need its ID, then
		// applies title, location and size in that order and returns the ID. Example:
		// newGraph3D(10, 20, 640, 480, "t") creates a graph, titles it "t", places it at (10, 20)
		// and sizes it 640 by 480.
		buffer.append("int newGraph3D( int x, int y, int width, int height, string title ){");
		buffer.append(br);
		buffer.append("  int graphID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3D();");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DWindowTitle( graphID, title );");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DLocation( graphID, x, y );");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DSize( graphID, width, height );");
		buffer.append(br);
		buffer.append("  return graphID;");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Returns the ID the driver reports as its system default instance; nothing is created
		// here.
		buffer.append("int getGraph3D(){");
		buffer.append(br);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPH3D_getGraph3DSystemDefaultInstance();");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Forwards the ID to the driver's delete function; the script text itself keeps no list of
		// graph IDs.
		buffer.append("void deleteGraph3D( int graphID ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_deleteGraph3D( graphID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void clearGraph3D( int graphID ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_clearGraph3D( graphID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Despite the get prefix, this forwards to the driver's newGraph3DGraphics, the same call
		// exportGraph3D uses to obtain a handle that it then disposes after use.
		buffer.append("int getGraph3DGraphics( int graphID ){");
		buffer.append(br);
		buffer.append("  return SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// The sized newGraph3D calls the location and size driver functions directly rather than
		// going through this setter or setGraph3DSize.
		buffer.append("void setGraph3DLocation( int graphID, int x, int y ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DLocation( graphID, x, y );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DSize( int graphID, int width, int height ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DSize( graphID, width, height );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void hideGraph3D( int graphID ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_hideGraph3D( graphID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void showGraph3D( int graphID ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_showGraph3D( graphID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Checks the path with ___exists before the driver is called; for a missing "data.txt" the
		// script reports the message constant followed by "data.txt" and then calls exit().
		buffer.append("void setGraph3DFile( int graphID, string filePath ){");
		buffer.append(br);
		buffer.append("  bool exist = ___exists(filePath);");
		buffer.append(br);
		buffer.append("  if(!exist){");
		buffer.append(br);
		buffer.append("    error(ERROR_FILE_NOT_FOUND + filePath);");
		buffer.append(br);
		buffer.append("    exit();");
		buffer.append(br);
		buffer.append("  }");
		buffer.append(br);
		buffer.append("  ");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DFile( graphID, filePath );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Variant for several files: the driver function takes a single string array, so the graph
		// ID and the paths are packed into it; unlike the single-path variant, no existence check
		// is made.
		buffer.append("void setGraph3DFile( int graphID, string file[] ){");
		buffer.append(br);
		buffer.append("  int n = length(file);");
		buffer.append(br);
		// One extra slot holds the ID, so n files need n + 1 elements; with an empty file array n
		// is 0 and arg holds only the ID.
		buffer.append("  string arg[ n + 1 ];");
		buffer.append(br);
		// The integer ID is stored in a string element, leaving any conversion to the script
		// language's assignment rules.
		buffer.append("  arg[ 0 ] = graphID;");
		buffer.append(br);
		// Shifts every path up by one index. Example with file = {"a", "b"}: n is 2, arg[1] = "a"
		// and arg[2] = "b", giving {graphID, "a", "b"}.
		buffer.append("  for( int i=1; i<n+1; i++ ){");
		buffer.append(br);
		buffer.append("    arg[ i ] = file[ i - 1 ];");
		buffer.append(br);
		buffer.append("  }");
		buffer.append(br);
		// The packed array is the only argument, carrying the ID in element 0 and the paths after
		// it.
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DFiles( arg );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Takes the data as one string and forwards it to the driver's DataString function, kept
		// apart from the array-based setGraph3DData overloads below.
		buffer.append("void setGraph3DData( int graphID, string data ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DDataString( graphID, data );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// The one-, two- and three-dimensional overloads all forward to the same driver name; only
		// the declared rank of dataX, dataY and dataZ differs, and the arrays are passed without
		// length checks here.
		buffer.append("void setGraph3DData( int graphID, float dataX[], float dataY[], float dataZ[] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DData( int graphID, float dataX[][], float dataY[][], float dataZ[][] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DData( int graphID, float dataX[][][], float dataY[][][], float dataZ[][][] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Mirrors the setGraph3DData array overloads rank for rank, but calls the driver's add
		// function instead of its set function.
		buffer.append("void addGraph3DData( int graphID, float dataX[], float dataY[], float dataZ[] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void addGraph3DData( int graphID, float dataX[][], float dataY[][], float dataZ[][] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void addGraph3DData( int graphID, float dataX[][][], float dataY[][][], float dataZ[][][] ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_addGraph3DData( graphID, dataX, dataY, dataZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Passes the configuration path straight to the driver, without the ___exists check that
		// setGraph3DFile performs.
		buffer.append("void setGraph3DConfigurationFile( int graphID, string file ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DConfigurationFile( graphID, file );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Colour components and alpha are forwarded as given; no range is enforced in the script
		// text.
		buffer.append("void setGraph3DBackgroundColor( int graphID, int red, int green, int blue, int alpha ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DBackgroundColor( graphID, red, green, blue, alpha );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);
		// Same argument layout as the background colour setter, sent to the scale colour driver
		// function.
		buffer.append("void setGraph3DScaleColor( int graphID, int red, int green, int blue, int alpha ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DScaleColor( graphID, red, green, blue, alpha );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Sets all three axis ranges in one driver call, while the per-axis setters below change
		// one axis each; minimum and maximum are forwarded with no ordering check.
		buffer.append("void setGraph3DRange( int graphID, double xMin, double xMax, double yMin, double yMax, double zMin, double zMax ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRange( graphID, xMin, xMax, yMin, yMax, zMin, zMax );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Changes only the x range, passing its two bounds in the same min-then-max order as
		// setGraph3DRange.
		buffer.append("void setGraph3DRangeX( int graphID, double xMin, double xMax ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeX( graphID, xMin, xMax );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DRangeY( int graphID, double yMin, double yMax ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeY( graphID, yMin, yMax );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DRangeZ( int graphID, double zMin, double zMax ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DRangeZ( graphID, zMin, zMax );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// One flag per axis, in x, y, z order, matching the axis order of setGraph3DRange.
		buffer.append("void setGraph3DAutoRange( int graphID, bool autoX, bool autoY, bool autoZ ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DAutoRange( graphID, autoX, autoY, autoZ );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// The option, menu and animation setters share the shape of ID, string key and value, with
		// bool values for options and animation and string values for menus; keys are not
		// validated in the script text.
		buffer.append("void setGraph3DOption( int graphID, string option, bool value ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DOption( graphID, option, value );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DMenu( int graphID, string option, string value ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DMenu( graphID, option, value );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("void setGraph3DAnimation( int graphID, string option, bool state ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_setGraph3DAnimation( graphID, option, state );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Exports through a temporary graphics handle: create it from the graph, export, then
		// dispose of the handle it created. This overload fixes the quality at 100.0.
		buffer.append("void exportGraph3D( int graphID, string filename, string format ){");
		buffer.append(br);
		buffer.append("  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );");
		buffer.append(br);
		// The fourth argument is the quality; the four-argument overload below passes the caller's
		// value here instead.
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, 100.0 );");
		buffer.append(br);
		// Disposal comes after the export because the export is made from this handle.
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Same three-step sequence as the overload above, with the quality supplied by the caller
		// and forwarded unchanged.
		buffer.append("void exportGraph3D( int graphID, string filename, string format, float quality ){");
		buffer.append(br);
		buffer.append("  int graphicsID = SYSTEM_PROCESS_DRIVER_GRAPH3D_newGraph3DGraphics( graphID );");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_exportGraphics( graphicsID, filename, format, quality );");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPHICS_disposeGraphics( graphicsID );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		buffer.append("");
		buffer.append(br);

		// Exports the graph's data rather than its image, in a single driver call with no graphics
		// handle involved.
		buffer.append("void exportGraph3DData( int graphID, string filename, string format ){");
		buffer.append(br);
		buffer.append("  SYSTEM_PROCESS_DRIVER_GRAPH3D_exportGraph3DData( graphID, filename, format );");
		buffer.append(br);
		buffer.append("}");
		buffer.append(br);


		// The finished text is stored once; nothing in this class changes library after
		// construction.
		library = buffer.toString();
	}
}
