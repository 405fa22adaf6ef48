/*
 * Bukkit plugin that saves named teleport points and sends players to them. The points are
 * Factions, Survival, Spawn, Spawn2 and Spawn3, each stored in the plugin config as whole-number
 * x, y and z plus a world name. Each set command writes the sender's current position under its
 * section, saves the file and reloads it. The matching plain command reads that section back and
 * teleports the player there. The class also listens for joins and sends each joining player to
 * the Spawn point, so the config file is the only state shared between commands and events.
 */
package com.gmail.ddeltax2;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{
	
	//Conseguir mensaje en config
	String noPerm = getConfig().getString("No Permission");
	//Configuracion de varios mensajes
	FileConfiguration config;
	File cfile;
	String message;
	String noperm;
	/**
	 * Filled at the start of every onCommand call from the avcreload key, whichever command is
	 * running.
	 */
	String mreload;
	
	/**
	 * 
	 * Deshabilitar y habilitar plugin
	 */
	public void onEnable(){
		
		//Registrar eventos
		PluginManager pm = this.getServer().getPluginManager();
		// Registering this object as its own listener is what lets alEntrar receive join events.
		pm.registerEvents(this, this);
		this.getLogger().info("[AvC] Plugin activado");
		// saveDefaultConfig copies the bundled config.yml only when no file exists yet, so edited
		// settings are not overwritten.
		saveDefaultConfig();
	}
	public void onDisable(){
		this.getLogger().info("[AvC] Plugin desactivado");
		saveDefaultConfig();
	}
	//Comandos del plugin
  /**
   * 
   * El boolean de los comandos
   */
  @SuppressWarnings({"deprecation", "unused"})
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
  {
	 // Replacing & with § turns config colour codes into Minecraft formatting codes, e.g.
	 // "&aRecargado" becomes "§aRecargado"; the other messages are converted the same way when
	 // sent.
	 mreload = getConfig().getString("avcreload").replace('&', '§');
	
	 // This branch tests the typed label, while every other branch tests the registered command
	 // name.
	 if(label.equalsIgnoreCase("avcreload")){
		 
		 if(sender.hasPermission("avc.admin.reload")){
			reloadConfig();
			// noPerm is the only message kept between calls, so it must be read again after
			// reloadConfig to pick up an edited file.
			noPerm = getConfig().getString("No Permission");
			saveDefaultConfig();
			sender.sendMessage(mreload);
			}else{
				sender.sendMessage(noPerm);
				}
		 return true;
		}
     // Set commands cast each coordinate to int, which truncates toward zero: an x of 12.7 is
     // stored as 12 and -12.7 as -12.
     if(cmd.getName().equalsIgnoreCase("setfactions")){	 
    	if(sender instanceof Player) {
    	Player p = (Player)sender; 	 
    	if(sender.hasPermission("avc.setfactions")){
    		getConfig().set("Factions.x", (int)p.getLocation().getX());
       	  getConfig().set("Factions.y", (int)p.getLocation().getY());
       	  getConfig().set("Factions.z", (int)p.getLocation().getZ());
       	  getConfig().set("Factions.world", p.getWorld().getName());
       	  
      	  p.sendMessage(getConfig().getString("Setfactions.message1").replace('&', '§'));
       	   
    		  // saveConfig writes the values just set to disk, and reloadConfig then reads that
    		  // file back into memory.
    		  saveConfig();
    		  reloadConfig();
       	}
    		  
      	}else{
      		sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
    	}

    	// Returning true marks the command as handled, so Bukkit prints no usage text even when
    	// nothing was done.
    	return true;
	 }
     if(cmd.getName().equalsIgnoreCase("factions")){	 
     	if(sender instanceof Player){
     	Player p = (Player)sender; 
     	 
     	// The permission check comes before any config read, and returning true stops the teleport
     	// without showing usage text.
     	if(!sender.hasPermission("avc.factions")){
     		sender.sendMessage(noPerm);
     		return true;
     	}
    		// Before the location is set there is no world, and the player is told so.
    		int x = getConfig().getInt("Factions.x");
    		int y = getConfig().getInt("Factions.y");
     	    int z = getConfig().getInt("Factions.z");
     	    String mundo = getConfig().getString("Factions.world");
    		// mundo is null when the point was never set, and getWorld returns null when no loaded
    		// world has that name; either case stops before a Location is built.
    		if(mundo == null || Bukkit.getWorld(mundo) == null){
    			p.sendMessage("§4Lugar no disponible");
    			return true;
    		}

    		// The stored ints become whole-number doubles, so a player sent to x 10 lands at 10.0,
    		// on the block corner rather than its centre.
    		Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
    		p.teleport(l);
    		p.sendMessage(getConfig().getString("Setfactions.message2").replace('&', '§'));
    	}else{
    		sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
    	}
    	return true;

 	 }
     if(cmd.getName().equalsIgnoreCase("setsurvival")){	 
     	if(sender instanceof Player){
     	Player p = (Player)sender; 
     	 
     	if(sender.hasPermission("avc.setsurvival")){
     		getConfig().set("Survival.x", (int)p.getLocation().getX());
     	getConfig().set("Survival.y", (int)p.getLocation().getY());
      	getConfig().set("Survival.z", (int)p.getLocation().getZ());
      	getConfig().set("Survival.world", p.getWorld().getName());
   	    p.sendMessage(getConfig().getString("Setsurvival.message1").replace('&', '§'));
         saveConfig();
         reloadConfig();
     	}
     }else{
    		sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
    	}

    	return true;

  	 }
     // Same flow as factions, but reading the Survival section and its message2.
     if(cmd.getName().equalsIgnoreCase("survival")){	 
      	if(sender instanceof Player){
      	Player p = (Player)sender; 
      	 
      	if(!sender.hasPermission("avc.survival")){
      		sender.sendMessage(noPerm);
      		return true;
      	}
     		int x = getConfig().getInt("Survival.x");
     		int y = getConfig().getInt("Survival.y");
      	    int z = getConfig().getInt("Survival.z");
      	    String mundo = getConfig().getString("Survival.world");
     		if(mundo == null || Bukkit.getWorld(mundo) == null){
     			p.sendMessage("§4Lugar no disponible");
     			return true;
     		}

     		Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
     		p.teleport(l);
     		p.sendMessage(getConfig().getString("Setsurvival.message2").replace('&', '§'));

      	}else{
      		sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
      	}

      	return true;

   	 }
     // Desde aqui solo jugadores
     if(!(sender instanceof Player)){
     	sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
     	return true;
     }
     // From here on, the casts to Player rely on the console check just above, so these branches
     // do not test the sender type again.
     if(cmd.getName().equalsIgnoreCase("setspawn")){	 
      	  Player p = (Player)sender; 

        	if(sender.hasPermission("avc.setspawn")){
      		// Uses the same truncating int casts as setfactions, so a stored Spawn point is a
      		// block corner.
      		getConfig().set("Spawn.x", (int)p.getLocation().getX());
         	getConfig().set("Spawn.y", (int)p.getLocation().getY());
      	  	getConfig().set("Spawn.z", (int)p.getLocation().getZ());
      	  	getConfig().set("Spawn.world", p.getWorld().getName());
      	  	p.sendMessage(getConfig().getString("Setspawn.message1").replace('&', '§'));
          
            saveConfig();
            reloadConfig();
      	  }else{
      		  sender.sendMessage("§4Este comando no se puede ejecutar desde la consola");
      	  }
        	
          	return true;

    	 }

     if(cmd.getName().equalsIgnoreCase("spawn")){	 
      	 Player p = (Player)sender; 
      	 
      	if(!sender.hasPermission("avc.spawn")){
      		sender.sendMessage(noPerm);
      		return true;
      	}
     		int x = getConfig().getInt("Spawn.x");
     		int y = getConfig().getInt("Spawn.y");
      	    int z = getConfig().getInt("Spawn.z");
      	 	String mundo = getConfig().getString("Spawn.world");
     		if(mundo == null || Bukkit.getWorld(mundo) == null){
     			p.sendMessage("§4Lugar no disponible");
     			return true;
     		}
      	    // Unlike the other teleports, the confirmation is sent before the teleport happens.
      	    p.sendMessage(getConfig().getString("Setspawn.message2").replace('&', '§'));

     		Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
     		p.teleport(l);
			
          	return true;

   	 }
     if(cmd.getName().equalsIgnoreCase("setspawn2")){	 
     	  Player p = (Player)sender; 
     	  //No se manda ningun mensaje de fallo si no tiene permisos
       	if(sender.hasPermission("avc.setspawn2")){
     		getConfig().set("Spawn2.x", (int)p.getLocation().getX());
        	getConfig().set("Spawn2.y", (int)p.getLocation().getY());
     	  	getConfig().set("Spawn2.z", (int)p.getLocation().getZ());
     	  	getConfig().set("Spawn2.world", p.getWorld().getName());
     	  	p.sendMessage(getConfig().getString("Setspawn2.message1").replace('&', '§'));
         
           saveConfig();
           reloadConfig();
     	  }
       	return true;

   	 }
     if(cmd.getName().equalsIgnoreCase("spawn2")){	 
    	  Player p = (Player)sender; 

       	if(!sender.hasPermission("avc.spawn2")){
       		sender.sendMessage(noPerm);
       		return true;
          }
   		// Reads Spawn2 the same way the other teleport commands read their sections, including the
   		// null-world guard.
   		int x = getConfig().getInt("Spawn2.x");
   		int y = getConfig().getInt("Spawn2.y");
    	int z = getConfig().getInt("Spawn2.z");
    	String mundo = getConfig().getString("Spawn2.world");
   		if(mundo == null || Bukkit.getWorld(mundo) == null){
   			p.sendMessage("§4Lugar no disponible");
   			return true;
   		}
		 
     	Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
     	p.teleport(l);
     	p.sendMessage(getConfig().getString("Setspawn2.message2").replace('&', '§'));
           	return true;

     	 }
     
     // Same write, save and reload sequence as setspawn2, stored under Spawn3; without the
     // permission nothing is sent back.
     if(cmd.getName().equalsIgnoreCase("setspawn3")){	 
     	Player p = (Player)sender; 
      	
       	if(sender.hasPermission("avc.setspawn3")){
     		getConfig().set("Spawn3.x", (int)p.getLocation().getX());
        	getConfig().set("Spawn3.y", (int)p.getLocation().getY());
     	  	getConfig().set("Spawn3.z", (int)p.getLocation().getZ());
     	  	getConfig().set("Spawn3.world", p.getWorld().getName());
     	  	p.sendMessage(getConfig().getString("Setspawn3.message1").replace('&', '§'));
         
           saveConfig();
           reloadConfig();
         }
       	return true;

     	 }
      if(cmd.getName().equalsIgnoreCase("spawn3")){	 
    	  Player p = (Player)sender; 
    	  
      	if(!sender.hasPermission("avc.spawn3")){
      		sender.sendMessage(noPerm);
      		return true;
         }
  		int x = getConfig().getInt("Spawn3.x");
  		int y = getConfig().getInt("Spawn3.y");
   	    int z = getConfig().getInt("Spawn3.z");
   	    String mundo = getConfig().getString("Spawn3.world");
  		if(mundo == null || Bukkit.getWorld(mundo) == null){
  			p.sendMessage("§4Lugar no disponible");
  			return true;
  		}
     	Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
     	p.teleport(l);
     	// The message2 text is read and converted only after a successful teleport.
     	p.sendMessage(getConfig().getString("Setspawn3.message2").replace('&', '§'));
          	return true;

    	 }

   

  	  	// Reached for any command name that no branch above matches; returning false makes Bukkit
  	  	// show that command's usage.
  	  	return false;  
        
  }
  
   /**
     * 
     * Teletransportar al spawn cuando entras al server
     */
    @EventHandler
    public void alEntrar(PlayerJoinEvent e){  
    	
		// The join teleport is skipped whenever the stored Spawn world name contains the text
		// nulo; otherwise the Spawn section is read as /spawn reads it.
		if (!(getConfig().getString("Spawn.world").contains("nulo"))) {
    		
    		   int x = getConfig().getInt("Spawn.x");
        	   int y = getConfig().getInt("Spawn.y");
          	   int z = getConfig().getInt("Spawn.z");
          	   String mundo = getConfig().getString("Spawn.world");
 			 
        	   Location l = new Location(Bukkit.getWorld(mundo), x, y, z);
        	   // Here the world is checked after the Location is built: a missing world leaves the
        	   // player where they joined, and no message is sent.
        	   if(l.getWorld() != null){
        		   e.getPlayer().teleport(l);
        	   }
		}	
		
    }
}
