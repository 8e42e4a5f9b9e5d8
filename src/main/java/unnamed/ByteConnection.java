/*
 * Declares a byte-stream connection that joins the Generic Connection Framework interfaces. It
 * re-declares the four stream openers with no throws clause and adds a check for pending data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

public interface ByteConnection extends Connection, InputConnection, OutputConnection, StreamConnection
{

	InputStream openInputStream();
	
	DataInputStream openDataInputStream();
	
	OutputStream openOutputStream();
	
	DataOutputStream openDataOutputStream();
	
    public boolean hasData();

}
